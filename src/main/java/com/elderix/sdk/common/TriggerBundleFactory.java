/*
 * Builds one Bundle for the event bus that describes a fired trigger. The campaign and the
 * response must not be null, since both are read.
 */
package com.elderix.sdk.common;

import android.os.Bundle;

import com.elderix.sdk.campaign.EventDispatcher.EventType;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.tracking.TriggerType;

/**
 * Builds the event-bus bundle of a campaign's fired trigger (EVENT_TRACKING) with the URL its
 * response leads to.
 */
public class TriggerBundleFactory {

	public static Bundle create(String target, AdModel campaign, TriggerType type, int code, String source, boolean unique,
			TriggerResponse response) {
		Bundle event = new Bundle();
		// Stored as an ordinal, so receivers decode it by the order of EventType.
		event.putInt("type", EventType.EVENT_TRACKING.ordinal());
		event.putInt("ad_id", campaign.getAdId());
		event.putString("event", type.name());
		event.putInt("code", code);
		event.putString("source", source);
		event.putString("target", target);
		event.putBoolean("unique", unique);
		event.putString("url", response.getUrl());
		return event;
	}
}
