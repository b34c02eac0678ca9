package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.store.config.CardConfigKey;

/**
 * The card factory of each ad type; a card is laid out at the default card width when made.
 */
public class ViewFactory {
	private final CardFactory factory;

	private ViewFactory(CardFactory factory) {
		this.factory = factory;
	}

	public static ViewFactory forType(AdModel.AdType type) {
		// Image cards are the ones built so far; every type is shown as one.
		return new ViewFactory(new ImageCard.Factory());
	}

	public AdView createAdView(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback callback) {
		AdView view = factory.create(context, adContext, adModel, callback);
		view.setupLayout(CardConfig.get(CardConfigKey.CARD_BD_W));
		return view;
	}
}
