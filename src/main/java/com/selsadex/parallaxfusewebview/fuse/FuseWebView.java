/*
 * Web view that forwards each scroll change to at most one registered listener, after the
 * superclass has handled it; the parallax layout listeners register their hosts here to follow
 * scroll offsets.
 */
package com.selsadex.parallaxfusewebview.fuse;

import android.content.Context;
import android.util.AttributeSet;

public class FuseWebView extends VideoEnabledWebView {

    protected String _tag = getClass().getSimpleName();
    /**
     * Only one listener is held; setting a new one replaces the old, and null turns forwarding
     * off.
     */
    private OnScrollChangedListener _listener;

    public FuseWebView(Context context) {
        super(context);
    }

    public FuseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (_listener != null) {
            _listener.onScroll(l, t, oldl, oldt);
        }
    }

    public OnScrollChangedListener getScrollChangedListener() {
        return _listener;
    }

    public void setScrollChangedListener(OnScrollChangedListener listener) {
        _listener = listener;
    }

    public interface OnScrollChangedListener {
        /**
         * New and old horizontal and vertical scroll offsets, in View.onScrollChanged order.
         */
        public void onScroll(int l, int t, int oldl, int oldt);
    }

}
