package com.elderix.sdk.ui.view.card;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ResourceLoader {
	/**
	 * The engine's own images (card shadows) are not in the tree: a plain grey in their place.
	 */
	public static Drawable load(String name) {
		return new ColorDrawable(Color.parseColor("#33000000"));
	}
}
