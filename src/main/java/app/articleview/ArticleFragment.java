/*
 * Holds an issue, looked up by id in the shared IssueManager instance, and a page id, then opens
 * that page in the digital page view activity; setArticle must run before openArticle.
 */
package app.articleview;

import app.article.Issue2;
import c9.IssueManager;

import android.app.Fragment;
import android.content.Intent;

import com.valtalia.enews.activities.pageview.digital.DigitalPageViewActivity;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;

public class ArticleFragment extends Fragment implements TraceFieldInterface {

	public Issue2 issue;
	public String pageId;
	public Trace _nr_trace;

	public void setArticle(String issueId, String pageId) {
		this.issue= IssueManager.getInstance().get(issueId);
		this.pageId=pageId;
	}

	public void openArticle() {
		// CLEAR_TOP with SINGLE_TOP is the Android flag pair for bringing back a running activity
		// instead of stacking a new copy on top.
		DigitalPageViewActivity.launchPageActivity(issue, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
				getActivity(), pageId);
	}

	@Override
	public void _nr_setTrace(Trace trace) {
		this._nr_trace = trace;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
