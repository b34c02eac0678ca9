package com.elderix.sdk.util;

import android.os.Bundle;

/**
 * Extras of the ad screen.
 */
public class BundleUtils {

	/**
	 * The bundle carries an ad to show (its campaign, "PROFILE").
	 */
	public static boolean hasAdData(Bundle bundle) {
		return bundle != null && bundle.getString("PROFILE") != null;
	}
}
