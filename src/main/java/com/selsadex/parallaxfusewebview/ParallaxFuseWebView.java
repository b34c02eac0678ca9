/*
 * Process-wide holder, created lazily by getInstance, for the layout resource used by the parallax
 * web view; -1 means no layout was set, and the library's default layout is returned instead.
 */
package com.selsadex.parallaxfusewebview;

public class ParallaxFuseWebView {

    public static ParallaxFuseWebView instance = null;
    public int layout_2 = -1;

    public static ParallaxFuseWebView getInstance() {
        if (instance == null) {
            instance = new ParallaxFuseWebView();
        }
        return instance;
    }

    public void setParallaxWebViewLayout(int layout) {
        this.layout_2 = layout;
    }

    public int getParallaxWebViewLayout() {
        //if client did not set the layout then use the default layout
        return (layout_2 != -1) ? layout_2
                : R.layout.parallax_fuse_webview;
    }

    public void setArticleContent() {
    }

}
