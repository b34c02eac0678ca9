/*
 * Fragment version of the parallax article page. onCreateView inflates the layout chosen by the
 * ParallaxFuseWebView singleton, finds the header, image, web view and progress bar in it, and
 * registers a global layout listener on the root. onScroll shifts the header up by half the
 * vertical scroll from _headerLayoutY.
 */
package com.selsadex.parallaxfusewebview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.selsadex.parallaxfusewebview.ParallaxFuseWebView;
import com.selsadex.parallaxfusewebview.R;
import com.selsadex.parallaxfusewebview.fuse.FuseWebView;

/**
 * Article page whose header image moves at half the web view's scroll.
 */
public class ParallaxFragment extends Fragment implements FuseWebView.OnScrollChangedListener {
    protected View _rootParent;
    protected View _headerLayout;
    protected ImageView _image;
    protected FuseWebView _webView;
    protected ProgressBar _pbLoading;
    int _headerLayoutHeight;
    int _headerLayoutY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment manager, not here.
        View view = inflater.inflate(ParallaxFuseWebView.getInstance().getParallaxWebViewLayout(), container, false);
        _rootParent = view.findViewById(R.id.root_parent);
        _headerLayout = view.findViewById(R.id.header_layout);
        _image = (ImageView) view.findViewById(R.id.image);
        _webView = (FuseWebView) view.findViewById(R.id.webview);
        _pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        _rootParent.getViewTreeObserver().addOnGlobalLayoutListener(new ParallaxFragmentGlobalLayoutListener(this));
        return view;
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // At t 0 the header rests at _headerLayoutY; t 200 lifts it by 100 pixels.
        _headerLayout.setY(_headerLayoutY - t / 2f);
    }
}
