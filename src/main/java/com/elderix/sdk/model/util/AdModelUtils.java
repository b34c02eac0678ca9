package com.elderix.sdk.model.util;

import com.elderix.sdk.model.AdModel;

public class AdModelUtils {
	/**
	 * The animated cards answer to touches; image and video cards do not.
	 */
	public static boolean isInteractive(AdModel.AdType type) {
		return type == AdModel.AdType.CARD_ANIMATION_SWIPE || type == AdModel.AdType.CARD_ANIMATION_SLIDER
				|| type == AdModel.AdType.CARD_ANIMATION_SWIPE_BRANDCARD;
	}
}
