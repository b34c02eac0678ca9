package com.elderix.sdk.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the cards.
 */
public class ViewUtils {

	/**
	 * Adds the views to the parent in order.
	 */
	public static void addViews(ViewGroup parent, View[] views) {
		for (View view : views) {
			parent.addView(view);
		}
	}
}
