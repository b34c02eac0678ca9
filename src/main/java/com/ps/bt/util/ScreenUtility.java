/*
 * Treats the device as a tablet when its screen size class is LARGE or XLARGE. NORMAL, SMALL and
 * undefined sizes count as a phone. The size class is read afresh from the Context's current
 * configuration on every call.
 */
package com.ps.bt.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * To check if the device is a phones or tablet
 */
public class ScreenUtility {

	private Context context;

	public ScreenUtility(Context context) {
		this.context = context;
	}

	public boolean isTablet() {
		boolean isTablet = false;
		// The mask keeps only the size bits of screenLayout, so other layout flags do not affect
		// the comparison.
		boolean xlarge = ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		if (xlarge == true || large == true) {
			isTablet = true;
		}
		return isTablet ;
	}

}
