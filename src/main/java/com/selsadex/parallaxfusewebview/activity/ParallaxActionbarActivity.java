/*
 * Article screen that inflates the layout chosen by the ParallaxFuseWebView singleton, looks up
 * its header, image, web view and progress bar, and registers a global layout listener on the
 * root. onScroll then moves the header up by half the vertical scroll, measured from
 * _headerLayoutY.
 */
package com.selsadex.parallaxfusewebview.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selsadex.parallaxfusewebview.ParallaxFuseWebView;
import com.selsadex.parallaxfusewebview.R;
import com.selsadex.parallaxfusewebview.fuse.FuseWebView;

/**
 * Article screen with an action bar whose header image moves at half the web view's scroll.
 */
public class ParallaxActionbarActivity extends AppCompatActivity implements FuseWebView.OnScrollChangedListener {
    protected View _rootParent;
    protected View _headerLayout;
    protected ImageView _image;
    protected FuseWebView _webView;
    protected ProgressBar _pbLoading;
    int _headerLayoutHeight;
    int _headerLayoutY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ParallaxFuseWebView.getInstance().getParallaxWebViewLayout());
        _rootParent = findViewById(R.id.root_parent);
        _headerLayout = findViewById(R.id.header_layout);
        _image = (ImageView) findViewById(R.id.image);
        _webView = (FuseWebView) findViewById(R.id.webview);
        _pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        _rootParent.getViewTreeObserver().addOnGlobalLayoutListener(new ParallaxActionbarActivityGlobalLayoutListener(this));
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // Float division keeps half pixels: with _headerLayoutY 0 and t 301 the header sits at
        // -150.5, and at t 0 it is back at _headerLayoutY.
        _headerLayout.setY(_headerLayoutY - t / 2f);
    }
}
