/*
 * Shows a web page's full-screen view, such as HTML5 video, over the activity's content view.
 * While that view is up, the page's own layout is hidden. customView and customViewCallback hold
 * the state between onShowCustomView and onHideCustomView. The optional listener hears true on
 * show and false on hide.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Chrome client of a page's web view: a page's full-screen view (HTML5 video) is shown over the
 * activity's content view while the page's layout is hidden, and the listener is told each change.
 */
public class SpanChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    public final FrameLayout layout;
    public final ViewGroup contentView;
    public final View loadingView;
    public final SpanWebView webView;
    public View customView;
    public CustomViewCallback customViewCallback;
    public FullscreenListener fullscreenListener;

    public SpanChromeClient(FrameLayout layout, ViewGroup contentView, View loadingView, SpanWebView webView) {
        this.layout = layout;
        this.contentView = contentView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page layout's space, so it returns unchanged when
        // the custom view goes.
        layout.setVisibility(View.INVISIBLE);
        contentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide with no custom view showing, including a second hide, returns here because the
        // fields are cleared below.
        if (customView == null) {
            return;
        }
        contentView.removeView(customView);
        layout.setVisibility(View.VISIBLE);
        // Tells the web view that its full-screen view is gone, before the references are dropped.
        customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }
}
