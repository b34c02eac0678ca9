/*
 * Runs showIssue on the UI thread after a download completes. It logs the issue key first and
 * skips both steps when the activity is finishing.
 */
package app.issueview;

import app.article.Issue2;

import com.newrelic.agent.android.instrumentation.LogInstrumentation;

public class ShowIssueRunnable implements Runnable {

	public final IssueDownloadCallback callback;
	public final Issue2 issue;

	public ShowIssueRunnable(IssueDownloadCallback callback, Issue2 issue) {
		this.callback = callback;
		this.issue = issue;
	}

	@Override
	public void run() {
		if (!callback.activityRef.get().isFinishing()) {
			LogInstrumentation.d(IssueViewManager.getTag(), "run: showIssue : " + callback.issueKey);
			callback.showIssue(issue, callback.needsDownload);
		}
	}
}
