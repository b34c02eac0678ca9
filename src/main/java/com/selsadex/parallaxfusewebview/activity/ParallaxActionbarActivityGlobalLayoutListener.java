/*
 * One-shot layout listener: after the first layout pass it unregisters itself, copies the header's
 * measured height and Y into the activity, then registers the activity for web view scroll events,
 * so scrolling is only handled once header metrics exist.
 */
package com.selsadex.parallaxfusewebview.activity;

import android.os.Build;
import android.view.ViewTreeObserver;

class ParallaxActionbarActivityGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ParallaxActionbarActivity activity;

    ParallaxActionbarActivityGlobalLayoutListener(ParallaxActionbarActivity parallaxActionbarActivity) {
        activity = parallaxActionbarActivity;
    }

    @Override
    public void onGlobalLayout() {
        // API 16 introduced removeOnGlobalLayoutListener; earlier releases need the old method
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            activity._rootParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            activity._rootParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        activity._headerLayoutHeight = activity._headerLayout.getHeight();
        activity._headerLayoutY = (int) activity._headerLayout.getY();

        activity._webView.setScrollChangedListener(activity);
    }
}
