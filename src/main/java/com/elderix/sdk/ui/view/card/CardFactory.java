/*
 * A factory builds one AdView for an ad and hands it a CardCallback. Through that callback the
 * card reports its impression, stop, clicks, mute, close and video progress back to its owner,
 * such as the interstitial screen's lifecycle handler.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;

/**
 * Makes the card of one ad type.
 */
public interface CardFactory {

	/**
	 * What a card tells its ad.
	 */
	interface CardCallback {
		void onStart();

		void onStop();

		void onClick();

		void onMute();

		void onUnmute();

		void onReplay();

		void onPause();

		void onResume();

		void onClose();

		void onPlayStart();

		void onFirstQuartile();

		void onMidpoint();

		void onThirdQuartile();

		void onComplete();

		void onVideoStart();

		void onVideoEnd();

		void onVideoProgress(int play, int total);

		void onRewind();
	}

	AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback cardCallback);
}
