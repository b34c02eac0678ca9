package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * The tag setting the serving config points at.
 */
public class TagSetting {
	private long timestamp;

	public static TagSetting parse(JSONObject json) {
		TagSetting setting = new TagSetting();
		setting.timestamp = json.optLong("timestamp");
		return setting;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
