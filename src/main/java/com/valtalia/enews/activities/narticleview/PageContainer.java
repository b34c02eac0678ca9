/*
 * Vertical ScrollView for one article page that tracks each touch from down to up to tell a
 * vertical swipe from other moves. It leaves non-swipe moves to child views while the PortalStatus
 * set through setPageComponentContainer reports visible. It never intercepts while the shared
 * MediaFullScreenController reports media full screen.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.valtalia.enews.activities.narticleview.mediafullscreen.MediaFullScreenController;

import portal.status.PortalStatus;

public class PageContainer extends ScrollView {

    public PortalStatus status;
    public ArticleViewListener listener;
    public float startX;
    public float currentX;
    public float startY;
    public float currentY;
    public float deltaX = 0;
    public float deltaY = 0;
    /**
     * Minimum vertical travel, in touch coordinates, before a move counts as a swipe.
     */
    public float slop = 50;

    public Integer position;

    public PageContainer(Context context, int position) {
        super(context);
        this.position = position;
    }

    /**
     * Decides whether this ScrollView intercepts a touch. A move that is not a vertical swipe
     * beyond the slop is left to the child while the page component container reports so,
     * and nothing is intercepted while media is shown full screen.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean swiped = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                currentY = ev.getY();

                deltaX = currentX - startX;
                deltaY = currentY - startY;

                // Vertical travel must dominate and exceed the slop: dy 80 with dx 10 is a swipe,
                // but dy 40 with dx 60 is not.
                if(Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > slop){
                    swiped = true;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Everything is cleared at the end of each gesture so the next one starts from
                // zero.
                deltaX = deltaY = currentX = currentY = startX = startY = 0;
                break;
        }
        if(ev.getAction() == MotionEvent.ACTION_MOVE && !swiped) {
            if(status != null && status.isVisible()) {
                return false;
            }
        }

        // Otherwise ScrollView's own rule decides, and that rule is what starts vertical
        // scrolling.
        if (!MediaFullScreenController.INSTANCE.isMediaFullScreen()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setMediStatusController(ArticleViewListener listener) {
        this.listener = listener;
    }

    public void setPageComponentContainer(PortalStatus status) {
        this.status = status;
    }
}
