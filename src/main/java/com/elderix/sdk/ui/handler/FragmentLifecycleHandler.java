package com.elderix.sdk.ui.handler;

import androidx.fragment.app.FragmentActivity;

/**
 * The handler of an ad screen opened with the ad in its intent's extras.
 */
public class FragmentLifecycleHandler extends ActivityLifecycleHandler {

	public FragmentLifecycleHandler(FragmentActivity activity) {
		super(activity);
	}
}
