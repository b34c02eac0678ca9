/*
 * WebView client for a WebActivity that keeps link navigation inside the current WebView.
 */
package com.selsadex.module.settings;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebActivityWebViewClient extends WebViewClient {

    final WebActivity activity;

    WebActivityWebViewClient(WebActivity webActivity) {
        super();
        activity = webActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true marks the URL as handled by this loadUrl call.
        view.loadUrl(url);
        return true;
    }
}
