/*
 * WebView that keeps its ArticleWebViewClient so flushTracking can re-send that client's page
 * view.
 */
package app.articleview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ArticleWebView extends WebView {
	public ArticleWebView(Context context) {
		super(context);
	}

	public ArticleWebViewClient client;

	@Override
	public void setWebViewClient(WebViewClient client) {
		// Any other client type fails this cast.
		this.client = (ArticleWebViewClient) client;
		super.setWebViewClient(client);
	}

	public void flushTracking() {
		client.sendPendingTrack();
	}
}
