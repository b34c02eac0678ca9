package com.elderix.sdk.util;

import android.view.View;
import android.view.ViewGroup;

public class ImageLoader {
	/**
	 * Adds views (a card's shadows) to a card's layout.
	 */
	public static void attach(ViewGroup root, View[] views) {
		for (View view : views) {
			root.addView(view);
		}
	}
}
