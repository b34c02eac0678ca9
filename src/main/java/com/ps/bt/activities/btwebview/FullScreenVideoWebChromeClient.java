package com.ps.bt.activities.btwebview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * A special chrome client meant to be used with WebView implementations that will host a
 * full-screen capable web page, like a HTML5 video.
 */
public class FullScreenVideoWebChromeClient extends WebChromeClient{

    /** Native Android ViewGroup to place full-screen views upon, on top of everything. */
    public ViewGroup parentView = null;

    /** FrameLayout that matches the parentView and centers any full-screen video views. */
    public FrameLayout fullscreenFrame = null;

    /**
     * Constructs a new full-screen video capable chrome-client.
     *
     * @param callingActivity activity whose content view hosts the full-screen frame
     */
    public FullScreenVideoWebChromeClient(Activity callingActivity){

        // The frame is added to the activity's content root, so the activity must have set its
        // content view before this constructor runs.
        parentView = (ViewGroup)callingActivity.findViewById(android.R.id.content);

        fullscreenFrame = new FrameLayout(callingActivity);
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        fullscreenFrame.setLayoutParams(layoutparams);
        fullscreenFrame.setBackgroundColor(Color.BLACK);
        // Hidden until a page asks for full-screen video.
        fullscreenFrame.setVisibility(View.GONE);

        parentView.addView(fullscreenFrame);

    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);

        // The view is added to the frame that covers the whole content area on a black background.
        fullscreenFrame.addView(view);
        fullscreenFrame.setVisibility(View.VISIBLE);

    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();

        fullscreenFrame.setVisibility(View.GONE);
        // Removing the views lets the next full-screen request add a fresh one without stacking.
        fullscreenFrame.removeAllViews();
    }
}
