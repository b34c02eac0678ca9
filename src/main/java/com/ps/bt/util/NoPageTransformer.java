/*
 * Page transformer for a ViewPager that shifts each page's content by its own slide offset.
 */
package com.ps.bt.util;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

public class NoPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		if (position < 0) {
			// Both branches give scrollX = width × position, e.g. width 400 at −0.5 gives −200.
			view.setScrollX((int) (view.getWidth() * position));
		} else if (position > 0) {
			view.setScrollX(-(int) (view.getWidth() * -position));
		} else {
			view.setScrollX(0);
		}
	}
}
