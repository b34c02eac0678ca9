/*
 * Relays an Activity's lifecycle calls to one handler, chosen from the launching intent. If the
 * intent extras carry ad data, it uses a fragment-based handler; otherwise it uses an
 * activity-based one. onCreate picks the handler and later callbacks forward to it when it is
 * present. onResume registers it with AdManager as the active handler, and onDestroy clears that
 * registration. onNewIntent can replace the handler. Exceptions in onCreate, onResume, onPause,
 * onStart and onNewIntent go to handleError, while the remaining callbacks drop them silently.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.util.BundleUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.ui.handler.ActivityLifecycleHandler;
import com.elderix.sdk.ui.handler.FragmentLifecycleHandler;

public class NativeAdActivityDelegate {

	public interface LifecycleCallbacks {
		void onPaused();

		void onRestarted();

		void onSaved(Bundle outState);

		void onResumed();

		void onStarted();

		void onCreated(Bundle savedInstanceState);

		void onStopped();

		void onDestroyed();

		void onErrorOccurred();
	}

	/**
	 * Set after onResume has forwarded once and cleared by onPause, so the handler sees one
	 * onResumed per pause/resume cycle even if onResume repeats.
	 */
	private boolean initialized = false;
	private LifecycleCallbacks lifecycleHandler = null;
	private Activity activity = null;

	public NativeAdActivityDelegate(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		try {
			Intent intent = this.activity.getIntent();
			Bundle bundle = intent.getExtras();

			// The fragment handler is created from the intent extras, while the activity handler
			// receives savedInstanceState. Both casts require the activity to be a
			// FragmentActivity.
			if (BundleUtils.hasAdData(bundle)) {
				lifecycleHandler = new FragmentLifecycleHandler((FragmentActivity)activity);
				lifecycleHandler.onCreated(bundle);
			} else {
				lifecycleHandler = new ActivityLifecycleHandler((FragmentActivity)activity);
				lifecycleHandler.onCreated(savedInstanceState);
			}
		} catch (Exception e) {
			Logger.logError(e);
			handleError(e);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onResume() {
		try {
			if (this.initialized == false) {
				if (this.lifecycleHandler != null)
					this.lifecycleHandler.onResumed();
				this.initialized = true;
			}
			// Runs on every resume, not only the first, so AdManager always points at the current
			// handler.
			AdManager.getInstance(activity).setActiveHandler(lifecycleHandler); 
		} catch (Exception e) {
			Logger.logError(e);
			handleError(e);
		}
	}

	public void onPause() {
		try {
			if (lifecycleHandler != null)
				lifecycleHandler.onPaused();
			this.initialized = false;
		} catch (Exception e) {
			handleError(e);
		}
	}

	public void onStart() {
		try {
			if (lifecycleHandler != null)
				lifecycleHandler.onStarted();
		} catch (Exception e) {
			handleError(e);
		}
	}

	public void onDestroy() {
		try {
			if (lifecycleHandler != null) {
				lifecycleHandler.onDestroyed();
				lifecycleHandler = null;
			}

			AdManager.getInstance(activity).setActiveHandler((Object)null); 
		} catch (Exception e) {
		}
	}

	public void onSaveInstanceState(final Bundle outState) {
		try {
			if (this.lifecycleHandler != null)
				this.lifecycleHandler.onSaved(outState);
		} catch (Exception e) {
		}
	}

	public void onStop() {
		try {
			if (this.lifecycleHandler != null)
				this.lifecycleHandler.onStopped();
		} catch (Exception e) {
		}
	}

	/**
	 * With ad data, an existing fragment handler is kept and the new extras are ignored. Without
	 * ad data, a fresh activity handler with no saved state is created only when AdManager reports
	 * a pending ad.
	 */
	public void onNewIntent(Intent intent) {
		try {
			boolean hasSavedData = BundleUtils.hasAdData(intent.getExtras());
			boolean isFragmentHandler = this.lifecycleHandler instanceof FragmentLifecycleHandler;

			if (hasSavedData) {
				if (isFragmentHandler == false) {
					lifecycleHandler = new FragmentLifecycleHandler((FragmentActivity)activity);
					lifecycleHandler.onCreated(intent.getExtras());
				}
			} else {
				if (AdManager.getInstance(activity.getApplicationContext()).hasPendingAd()) {
					lifecycleHandler = new ActivityLifecycleHandler((FragmentActivity)activity);
					lifecycleHandler.onCreated(null);
				}
			}
		} catch (Exception e) {
			handleError(e);
		}
	}

	/**
	 * Only notifies when a handler exists, and anything the handler throws is swallowed so
	 * reporting cannot fail the lifecycle call.
	 */
	private void handleError(final Throwable error) {
		if (lifecycleHandler != null) {
			try {
				Logger.logError(error);
				this.lifecycleHandler.onErrorOccurred();
			} catch (Exception e) {
			}
		}
	}
}
