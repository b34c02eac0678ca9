/*
 * Draws a bar over the pager's page count, a page's share of the width wide. It is placed at the
 * page being scrolled plus the scroll fraction. The indicator listens to the pager it was given,
 * redraws on each scroll or selection, and passes these events on to an optional listener. A tap
 * sets the pager to the page under the finger.
 */
package com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A line under the pager showing which part of the pages is in view; it follows the pager while
 * it scrolls, and a tap on it turns to the page at that place.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;
    private float positionOffset;
    private ViewPager.OnPageChangeListener listener;

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager pager) {
        // Stops listening to a previous pager, so that it cannot move the bar after a switch.
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    /** The pager's page changes, passed on after the indicator follows them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) return;
        // With 1000 px content and 4 pages, each page gets 250 px. Halfway from page 1 to 2
        // (offset 0.5), the bar spans 375 to 625.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + width * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int count = pageCount();
        // With pages present, non-UP events still return true, so the gesture keeps arriving until
        // the finger lifts.
        if (count == 0 || ev.getAction() != MotionEvent.ACTION_UP) return count > 0;
        // On 1000 px with 4 pages, a tap at 900 gives page 3. Taps in the padding are clamped to 0
        // or count - 1.
        int page = (int) ((ev.getX() - getPaddingLeft()) * count / (getWidth() - getPaddingLeft() - getPaddingRight()));
        viewPager.setCurrentItem(Math.max(0, Math.min(count - 1, page)));
        return true;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPage = position;
        positionOffset = offset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        positionOffset = 0;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
