package com.selsadex.gallerymodule.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import com.meetme.android.horizontallistview.HorizontalListView;

public class Util {
	
	/**
	 * To get proper pixel representation
	 * 
	 * @param dp value in dp
	 * @param ctx Context
	 * @return pix int
	 */
	public static int convertDptoPx(final int dp, final Context ctx) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Example: 100 dp at density 2.0 gives 200 px; fractional results are rounded to the
		// nearest pixel.
		float pix = dp * (scale / 1F);
		pix = Math.round(pix);
		return (int) pix;
	}
	/**
	 * To scroll thumbnail automatically so the item at the given position is centred
	 * 
	 * @param ctx Context
	 * @param position list position
	 * @param horListWidth width to centre the item in
	 * @param hl Horizontal list
	 */
	public static void thumbnailListAutoScroll(final Context ctx, final int position, final int horListWidth, final HorizontalListView hl) {
		// Each thumbnail is taken to be 100 dp wide, so this must match the thumbnail item width.
		final int itemonscreen = convertDptoPx(100, ctx);
		// Offset of the item's left edge minus the gap that centres it. Example: 200 px items,
		// position 3, width 1000: 600 - (500 - 100) = 200. Small positions give a negative value.
		int scrollValue = Math.round((itemonscreen * position)- ((horListWidth / 2) - (itemonscreen / 2)));
		hl.scrollTo(scrollValue);
	}
	
	/**
	 * To get Device screen size
	 * 
	 * @param act Activity
	 * @return x,y point
	 */
	public static Point getDeviceScreenSize(final Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}
	
}
