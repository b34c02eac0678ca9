package com.elderix.sdk.ui.handler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.elderix.sdk.AdBase;
import com.elderix.sdk.NativeAdActivityDelegate;
import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.ui.view.card.AdView;
import com.elderix.sdk.ui.view.card.CardFactory;
import com.elderix.sdk.ui.view.card.ViewFactory;
import com.elderix.sdk.util.BundleUtils;
import com.intowow.sdk.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an interstitial ad on its screen: the ad a bundle carries (InterstitialAdWrapper.show's
 * extras, or the screen's saved state): "PROFILE" the campaign, "PLACEMENT", "TOKEN",
 * "IS_AUTO_CLOSE_WHEN_ENGAGED". The engine's card fills the screen; its impression, clicks and close
 * are tracked and told to the listeners registered with the AdManager. With no ad to show the
 * screen closes.
 */
public class ActivityLifecycleHandler extends AdBase implements NativeAdActivityDelegate.LifecycleCallbacks, CardFactory.CardCallback {

	protected final FragmentActivity activity;
	private Bundle adData;
	private AdView card;
	private boolean autoCloseWhenEngaged;

	public ActivityLifecycleHandler(FragmentActivity activity) {
		this.activity = activity;
		this.context = activity;
		this.adManager = AdManager.getInstance(activity);
	}

	@Override
	public void onCreated(Bundle bundle) {
		if (!BundleUtils.hasAdData(bundle)) {
			activity.finish();
			return;
		}
		adData = new Bundle(bundle);
		try {
			adModel = AdModel.fromJson(new JSONObject(bundle.getString("PROFILE")));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		placementId = bundle.getString("PLACEMENT");
		sessionToken = bundle.getString("TOKEN");
		autoCloseWhenEngaged = bundle.getInt("IS_AUTO_CLOSE_WHEN_ENGAGED") == 1;
		card = ViewFactory.forType(adModel.getAdType()).createAdView(activity, AdContext.NATIVE, adModel, this);
		FrameLayout root = new FrameLayout(activity);
		root.addView(card.getView(), new FrameLayout.LayoutParams(card.getAdWidth(), card.getAdHeight(), Gravity.CENTER));
		activity.setContentView(root);
	}

	@Override
	public void onResumed() {
		if (card != null) {
			card.start();
		}
	}

	@Override
	public void onPaused() {
		if (card != null) {
			card.stop();
		}
	}

	@Override
	public void onSaved(Bundle outState) {
		if (adData != null) {
			outState.putAll(adData);
		}
	}

	@Override
	public void onRestarted() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStopped() {
	}

	/**
	 * The screen is gone and not recreated: the listeners hear the ad was dismissed.
	 */
	@Override
	public void onDestroyed() {
		if (adModel != null && !activity.isChangingConfigurations()) {
			for (InterstitialAd.__InterstitialAdListener listener : adManager.getListeners()) {
				listener.onAdDismissed();
			}
		}
	}

	@Override
	public void onErrorOccurred() {
		activity.finish();
	}

	@Override
	public void onStart() {
		trackImpression();
		for (InterstitialAd.__InterstitialAdListener listener : adManager.getListeners()) {
			listener.onAdImpression();
		}
	}

	@Override
	public void onStop() {
		onStopped();
	}

	/**
	 * A click is tracked, told to the listeners and opens where the ad leads; the screen closes
	 * after it when asked to close once engaged.
	 */
	@Override
	public void onClick() {
		trackClick();
		for (InterstitialAd.__InterstitialAdListener listener : adManager.getListeners()) {
			listener.onAdClicked();
		}
		String url = getClickUrl();
		if (url != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		if (autoCloseWhenEngaged) {
			activity.finish();
		}
	}

	@Override
	public void onClose() {
		activity.finish();
	}

	@Override
	public void onMute() {
		trackMute();
	}

	@Override
	public void onUnmute() {
		trackUnmute();
	}

	@Override
	public void onReplay() {
		trackReplay();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPlayStart() {
		trackStart();
	}

	@Override
	public void onFirstQuartile() {
		trackFirstQuartile();
	}

	@Override
	public void onMidpoint() {
		trackMidpoint();
	}

	@Override
	public void onThirdQuartile() {
		trackThirdQuartile();
	}

	@Override
	public void onComplete() {
		trackComplete();
	}

	@Override
	public void onVideoStart() {
	}

	@Override
	public void onVideoEnd() {
	}

	@Override
	public void onVideoProgress(int play, int total) {
	}

	@Override
	public void onRewind() {
		trackRewind();
	}
}
