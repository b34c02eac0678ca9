/*
 * Relays a JavaScript call from a web page to an ArticleViewListener.
 */
package com.valtalia.enews.activities.narticleview;

import android.webkit.JavascriptInterface;

public class ArticleJsBridge {

    public ArticleViewListener listener;

    public ArticleJsBridge(ArticleViewListener l) {
        listener = l;
    }

    /**
     * Page JavaScript calls this on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void setWidgetOperation(boolean operationEnable) {
        listener.onWidgetOperation(operationEnable);
    }

}
