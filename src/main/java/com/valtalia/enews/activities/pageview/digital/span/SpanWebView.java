/*
 * WebView that tracks whether it is attached to a window and forwards content readiness and
 * scrolling to one listener. Each invalidate while attached with content height above zero
 * triggers onContentReady, so the listener can get it many times. Setting a chrome client turns on
 * JavaScript and keeps the client in a field when it is a SpanChromeClient.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SpanWebView extends WebView {
    /**
     * Set by onAttachedToWindow and cleared by onDetachedFromWindow; invalidate only reports
     * readiness while it is true.
     */
    public boolean attached = false;

    public SpanChromeClient chromeClient;
    /**
     * Only changed through setRenderComplete; nothing in this class reads it.
     */
    public boolean renderComplete = false;

    public boolean isAttached() {
        return attached;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (attached && (getContentHeight() > 0)) {
            if (listener != null) {
                listener.onContentReady();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The flag is set before super runs, so an invalidate during attachment already sees it.
        attached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * A single listener that may be null; setListener replaces any earlier one.
     */
    public WebViewListener listener;

    public interface WebViewListener {
        public void onContentReady();
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    public void setRenderComplete(boolean renderComplete) {
        this.renderComplete = renderComplete;
    }

    public SpanWebView(Context context) {
        super(context);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // JavaScript is enabled whenever a chrome client is set, of any type.
        getSettings().setJavaScriptEnabled(true);
        if (client instanceof SpanChromeClient) {
            // Keeps the last SpanChromeClient; setting a client of another type leaves this field
            // unchanged.
            this.chromeClient = (SpanChromeClient) client;
        }
        super.setWebChromeClient(client);
    }
}
