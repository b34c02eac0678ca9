/*
 * Fragment counterpart of the activity layout listener: on the first layout it detaches itself,
 * stores the header's height and Y on the fragment, and then subscribes the fragment to web view
 * scrolling so scroll handling starts with real measurements.
 */
package com.selsadex.parallaxfusewebview.fragment;

import android.os.Build;
import android.view.ViewTreeObserver;

class ParallaxFragmentGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ParallaxFragment fragment;

    ParallaxFragmentGlobalLayoutListener(ParallaxFragment parallaxFragment) {
        fragment = parallaxFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps this from running again on later layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            fragment._rootParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            fragment._rootParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        fragment._headerLayoutHeight = fragment._headerLayout.getHeight();
        fragment._headerLayoutY = (int) fragment._headerLayout.getY();

        fragment._webView.setScrollChangedListener(fragment);
    }
}
