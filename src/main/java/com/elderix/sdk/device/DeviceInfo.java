/*
 * Answers device questions: whether the device is online, from the application context's
 * ConnectivityManager, and the API level and screen metrics, from static system values.
 */
package com.elderix.sdk.device;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * What the engine asks of the device: whether it is online.
 */
public class DeviceInfo {
	private final Context context;

	public DeviceInfo(Context context) {
		// The application context, so an Activity that is passed in is not held.
		this.context = context.getApplicationContext();
	}

	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// False when there is no manager, no active network, or a network that is not yet
		// connected.
		return info != null && info.isConnected();
	}

	public static int getLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static int getDpi() {
		// The system resources describe the whole display, not one window.
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
