/*
 * Vertical pager that adds a public raw HashSet with initial capacity 2 and the constructor that
 * takes an AttributeSet, which layout inflation calls.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.content.Context;
import android.util.AttributeSet;

import com.valtalia.enews.activities.pageview.thirdparty.verticalviewpager.VerticalViewPager;

import java.util.HashSet;

/**
 * Vertical pager that keeps a set of widgets.
 */
public class VerticalViewPagerWithWidgets extends VerticalViewPager
{
    
    public HashSet widgetSet = new HashSet(2);

    public VerticalViewPagerWithWidgets(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
