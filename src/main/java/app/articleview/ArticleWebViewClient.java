/*
 * Records an article page view in analytics for one pager position, only when the issue's current
 * article sits at that position. The first finished load tracks at once; after that,
 * sendPendingTrack lets the pager track again, for example when a page loaded offscreen becomes
 * current.
 */
package app.articleview;

import app.article.Article;
import app.article.Issue2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtalia.enews.manager.AnalyticsServiceManager;

public class ArticleWebViewClient extends WebViewClient {


	public boolean pageFinished = false;
	public Issue2 issue;
	public int articlePosition;

	public ArticleWebViewClient(Issue2 issue, int position) {
		this.issue = issue;
		this.articlePosition = position;
	}

	public void sendPendingTrack() {
		if (pageFinished) {
			trackView();
		}
	}

	public final void trackView() {
		Article article = issue.getCurrentArticle();
		if (article==null) {
			return;
		}
		if (article.getPositionIndex()==articlePosition) {
			AnalyticsServiceManager.INSTANCE.trackPageView(String.format("%s %s", "ArticleView", issue.getAnalyticsTitle(article)));
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!pageFinished) {
			trackView();
		}
		pageFinished = true;
	}
}
