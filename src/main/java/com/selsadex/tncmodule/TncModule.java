package com.selsadex.tncmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Lazily created singleton that holds the most recent listener and stores the acceptance flag in
 * private SharedPreferences.
 */
public class TncModule {

	private static final String TNC_SHARED_PREFS_NAME = "TncSharedPrefs";
	private static final String IS_TC_ACCEPTED = "isTCAccepted";
	private static final String URL = "URL";
	private static final String IS_WITHOUT_REJECT = "isWithoutReject";
	private TncListener mTncListener;

	private static TncModule instance = null;



	public void onAcceptTermsAndConditions() {
		if (mTncListener != null) {
			mTncListener.onAcceptTermsAndConditions();
		}

	}

	public void onRejectTermsAndConditions(Activity act) {
		if (mTncListener != null) {
			mTncListener.onRejectTermsAndConditions(act);
		}

	}

	private TncModule() {

	}

	/**
	 * The null check is not synchronized, so creation is only single-instance when called from one
	 * thread.
	 */
	public static TncModule getInstance() {
		if (instance == null) {
			instance = new TncModule();
		}
		return instance;
	}

	private boolean isNetworkConnected(Context applicationContext) {
		ConnectivityManager cm = (ConnectivityManager) applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A null active network counts as offline. Any non-null network counts as connected, even
		// one that is still connecting.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else
			return true;

		}

	/** By default we have added Accept and Reject Button, 
	 * This is used to display the T&C if not accepted before
	 * 
	 * @param applicationContext
	 * @param webPageUrl
	 * @param mTncListener
	 */
	public void showTncIfNeededWithAcceptAndRejectButton(Context applicationContext,
			String webPageUrl, TncListener mTncListener) {
		// A missing key reads as false, so the page shows until the flag is written as true.
		boolean isTCAccepted = readTncValue(applicationContext, IS_TC_ACCEPTED);
		// If Terms And Conditions is not Accepted show TnC page
		if (!isTCAccepted) {
			if (isNetworkConnected(applicationContext)) {
				Intent intent = new Intent(applicationContext,
						TncActivity.class);
				intent.putExtra(URL, webPageUrl);
				// The listener is replaced only when the activity is actually started. In the
				// offline branch the previous listener is kept.
				this.mTncListener = mTncListener;
				// NEW_TASK is required because the context given here may be a non-activity
				// context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				applicationContext.startActivity(intent);
			}
			else{
				Toast.makeText(applicationContext, R.string.no_network_connection,Toast.LENGTH_SHORT).show();
			}
			
		}

    }

	/**
	 * 
	 * Clear the Accept flag of Terms and Conditions so that the page will
	 * be shown again
	 * @param applicationContext
	 */
	public void clearAcceptedFlag(Context applicationContext) {
		// Writing false has the same effect as a missing key, so the page shows again.
		write(applicationContext, IS_TC_ACCEPTED, false);
	}

	/**
	 * 
	 * @param context
	 * @param key
	 * @return boolean flag.
	 */
	public Boolean readTncValue(Context context, String key) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				TNC_SHARED_PREFS_NAME, Context.MODE_PRIVATE);

		// Returns false when the key has never been written.
		boolean isTCAccepted = sharedPref.getBoolean(key, false);
		return isTCAccepted;

	}

	/** write the Accept flag if User accept the Terms and Conditions
	 * 
	 * @param context
	 * @param key
	 * @param keyValue
	 */
	public void write(Context context, String key, boolean keyValue) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				TNC_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putBoolean(key, keyValue);
		// commit writes synchronously and blocks the calling thread until the preference file is
		// saved.
		editor.commit();

	}

	/** Displays the T&C if not accepted before, without the reject button
	 * 
	 * @param applicationContext
	 * @param webPageUrl
	 * @param mTncListener
	 */
	public void showTncIfNeededWithAcceptButton(Context applicationContext,
			final String webPageUrl, final TncListener mTncListener) {
		boolean isTCAccepted = readTncValue(applicationContext, IS_TC_ACCEPTED);
		// If Terms And Conditions is not Accepted show TnC page
		if (!isTCAccepted) {
			if (isNetworkConnected(applicationContext)) {
				Toast.makeText(applicationContext, R.string.t_c_are_not_accepted,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(applicationContext,
						TncActivity.class);
				intent.putExtra(URL, webPageUrl);
				this.mTncListener = mTncListener;
				// This extra is only set here, so the other show methods pass no IS_WITHOUT_REJECT
				// value.
				intent.putExtra(IS_WITHOUT_REJECT, true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				applicationContext.startActivity(intent);
			} else{
				Toast.makeText(applicationContext, R.string.no_network_connection,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/** This Module is used to load local files
	 * 
	 * @param applicationContext
	 * @param webPageUrl
	 * @param mTncListener
	 */
	
	public void showTncIfNeededWithLocalUrl(Context applicationContext,
			String webPageUrl, TncListener mTncListener) {
		// There is no network check here, so the page opens offline. This suits local URLs.
		boolean isTCAccepted = readTncValue(applicationContext, IS_TC_ACCEPTED);
		// If Terms And Conditions is not Accepted show TnC page
		if (!isTCAccepted) {

			Toast.makeText(applicationContext, R.string.t_c_are_not_accepted,
					Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(applicationContext,
					TncActivity.class);
			intent.putExtra(URL, webPageUrl);
			this.mTncListener = mTncListener;
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			applicationContext.startActivity(intent);

		}
	}

}
