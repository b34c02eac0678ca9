package com.elderix.sdk.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.elderix.sdk.model.AdModel;

/**
 * A second ad drawn over a card.
 */
public class OverlayView extends ImageView {
	private AdModel ad;

	public OverlayView(Context context) {
		super(context);
	}

	public void setAd(AdModel ad) {
		this.ad = ad;
	}
}
