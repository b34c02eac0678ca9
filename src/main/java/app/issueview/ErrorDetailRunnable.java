/*
 * Posted to the UI thread after a download error. Unless the activity is finishing, it shows the
 * error dialog with the issue key, then the error's specific code and description on two lines.
 */
package app.issueview;

import analytics.event.DownloadError;

public class ErrorDetailRunnable implements Runnable {

	public final IssueDownloadCallback callback;
	public final String issueKey;
	public final DownloadError error;

	public ErrorDetailRunnable(IssueDownloadCallback callback, String issueKey, DownloadError error) {
		this.callback = callback;
		this.issueKey = issueKey;
		this.error = error;
	}

	@Override
	public void run() {
		if (!callback.activityRef.get().isFinishing()) {
			callback.showErrorWithDetail(issueKey, error.getErrorSpecificCode() + "\n" + error.getErrorDescription());
		}
	}
}
