/*
 * Catches the font size links in article content through both shouldOverrideUrlLoading overloads,
 * which funnel into handleUrl, and tells the listening activity after each size step.
 */
package app.articleview;

import c9.IssueIdCodec;

import com.valtalia.enews.activities.articleview.ArticleActivity;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Intercepts link events form the article content to handle font size changes
 */
public class LinkOverrideClient extends WebViewClient {

	public ArticleActivity pageListener;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return handleUrl(view, request.getUrl().toString());
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return handleUrl(view, url);
	}

	public LinkOverrideClient(ArticleActivity pageListener) {
		this.pageListener = pageListener;
	}

	public final boolean handleUrl(WebView view, String url) {
		//check for font size changer links
		if (IssueIdCodec.isDecreaseFontLink(url)) {
			// No decrease happens at 40 or below, and no increase at 200 or above; the listener
			// hears only when a step is written.
			if (FontSizeHandler.getFontSize()>40) {
				FontSizeHandler.decreaseFontSize();
				pageListener.onFontSizeChanged();
			}
			// Returning true for either font link keeps the WebView from navigating even when the
			// size is at a limit; any other URL returns false and loads normally.
			return true;
		} else if (IssueIdCodec.isIncreaseFontLink(url)) {
			if (FontSizeHandler.getFontSize() <200) {
				FontSizeHandler.increaseFontSize();
				pageListener.onFontSizeChanged();
			}
			return true;
		}
		return false;
	}
}
