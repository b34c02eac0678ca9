package com.valtalia.enews.activities.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import portal.status.PortalStatus;

import com.artifex.mupdf.viewer.ReaderView;
import com.valtalia.enews.activities.narticleview.mediafullscreen.MediaFullScreenController;
import com.valtalia.enews.reader.ReaderHost;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

/**
 * ViewPager that leaves touch events to a ReaderView that can still scroll
 * horizontally and to media shown full screen.
 */
@Instrumented
public class NonInterceptingViewPager extends ViewPager {
    public static final String TAG = NonInterceptingViewPager.class.getCanonicalName();
    public PagerAdapter adapter;
    public boolean userInputEnabled = true;
    public ReaderHost pagesContainer;
    public OnPageChangeListener pageChangeListener;

    public NonInterceptingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When reader consumes event we should not intercept it
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A ReaderView answers for itself, so super is not asked about it or its children.
        if (v instanceof ReaderView) {
            // a ReaderView keeps the drag while it has a horizontal scrollable area for this dx
            return ((ReaderView) v).hasHorizontalScrollableArea(dx < 0);
        }
        // While media is shown full screen, report scrollable so the pager does not intercept
        if(MediaFullScreenController.INSTANCE.isMediaFullScreen()) {
            // Returning true tells ViewPager that a child can scroll, so it does not start a page
            // drag.
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The pages container sees each event first. When it consumes one, the pager intercepts
        // and takes the gesture away from its child views.
        if (pagesContainer != null && pagesContainer.dispatchTouch(event)) {
            return true;
        }

        // && binds tighter than ||, so full-screen media blocks interception for every action. The
        // enabled-and-visible check applies only to ACTION_MOVE. Both checks run only when the
        // adapter is a PortalStatus.
        if (adapter instanceof PortalStatus) {
            // If current media is in full screen mode viewpager should not handle touch event
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    && ((PortalStatus) adapter).isEnabled()
                    && ((PortalStatus) adapter).isVisible()
                    || MediaFullScreenController.INSTANCE.isMediaFullScreen()) {
                LogInstrumentation.d(TAG, "Viewpager not intercepting touch " + Boolean.toString(MediaFullScreenController.INSTANCE.isMediaFullScreen()));
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Ignores touch events while user input is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(userInputEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Kept so that onInterceptTouchEvent can test the adapter for PortalStatus.
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /** Replaces the page change listener set here before (listeners added otherwise stay). */
    public void setPageChangeListener(OnPageChangeListener listener) {
        if (pageChangeListener != null) removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = listener;
        if (listener != null) addOnPageChangeListener(listener);
    }

    /** Lets go of the screen: its listeners, container and adapter. */
    public void release() {
        setPageChangeListener(null);
        pagesContainer = null;
        setAdapter(null);
    }

    /**
     * Sets the container that gets each touch first.
     * When it consumes a touch, this pager intercepts it.
     * @param view the container
     */
    public void setPagesContainer(ReaderHost view) {
        pagesContainer = view;
    }

    /**
     * Only onTouchEvent reads this flag, so interception is not affected by it.
     */
    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }
}
