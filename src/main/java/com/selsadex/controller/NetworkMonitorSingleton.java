/*
 * Tracks in a connected flag whether the device has a usable network connection.
 * checkIfOnlineFirstTime sets the flag on the object it is called on, based on the active network.
 * onReceive runs for each broadcast it receives and updates the flag of the shared static instance
 * rather than the receiving object. Both count a network as online only when it is both available
 * and connected, and no active network means offline.
 */
package com.selsadex.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.selsadex.pdf.R;
import com.selsadex.util.PdfUtil;

public class NetworkMonitorSingleton extends BroadcastReceiver {

	NetworkInfo wifiInfo;

	NetworkInfo mobileInfo;

	ConnectivityManager connectivityManager;

	public boolean connected = false;

	public static NetworkMonitorSingleton instance = new NetworkMonitorSingleton();

	private Context mContext = null;

	public void checkIfOnlineFirstTime(Context c) {

		mContext = c;
		try {
			connectivityManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = connectivityManager
					.getActiveNetworkInfo();

			if (activeNetwork != null) {
				connected = activeNetwork.isAvailable()
						&& activeNetwork.isConnected();
				Log.d("connected ", "" + connected);
			} else {
				connected = false;
				Log.d("connected ", "" + connected);
			}

		} catch (Exception e) {
			connected = false;
			Log.d("ERROR", "Network check error: " + e.getMessage());

			// The error path casts the given context to Activity to show an alert on its UI
			// thread, so callers pass an Activity.
			Activity act = (Activity) c;

			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					PdfUtil.getAlert(act, act.getString(R.string.error_network),
							act.getString(R.string.feed_error));
				}
			});

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// This applies the same availability and connection test as the check done at startup.
		if (activeNetInfo != null) {
			instance.connected = activeNetInfo.isAvailable()
					&& activeNetInfo.isConnected();
		} else {
			instance.connected = false;
		}
	}

}
