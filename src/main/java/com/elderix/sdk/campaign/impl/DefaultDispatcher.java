package com.elderix.sdk.campaign.impl;

import android.content.Context;

import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.spi.Dispatcher;
import com.elderix.sdk.util.Logger;

/**
 * Dispatches an ad model by marking it served now.
 */
public class DefaultDispatcher implements Dispatcher {

	@Override
	public void dispatch(Context context, AdModel model) {
		model.setServedTime(System.currentTimeMillis());
		Logger.log("Dispatcher", "dispatched %s", model.getId());
	}
}
