package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 *      A WebView that keeps its {@link ArticleWebViewClient} so its page view tracking can be triggered.
 */
public class ArticleWebView extends WebView {

    public ArticleWebViewClient client;

    public ArticleWebView(Context context) {
        super(context);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Any client set here must be an ArticleWebViewClient, or the cast throws.
        this.client = (ArticleWebViewClient) client;
        super.setWebViewClient(client);
    }

    public void refreshClient() {
        // The client is null until setWebViewClient has been called.
        this.client.trackPageViewIfLoaded();
    }
}
