package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * A group of placements of the placement config ("groups" entries: name, type, queue_disabled).
 */
public class AdGroup {
	private final String name;
	private final AdGroupType type;
	private final boolean queueDisabled;

	public AdGroup(JSONObject json) {
		this.name = json.optString("name", null);
		this.type = AdGroupType.valueOf(json.optString("type", "STREAM"));
		this.queueDisabled = json.optBoolean("queue_disabled", false);
	}

	public String getName() {
		return name;
	}

	public AdGroupType getType() {
		return type;
	}

	public boolean isQueueDisabled() {
		return queueDisabled;
	}
}
