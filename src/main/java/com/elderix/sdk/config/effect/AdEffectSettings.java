package com.elderix.sdk.config.effect;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group's effect settings: the dismiss time given to campaigns of the listed formats.
 */
public class AdEffectSettings {
	private final long dismissTime;
	private final String[] formats;

	public AdEffectSettings(JSONObject json) {
		this.dismissTime = json.optLong("dismiss_time");
		JSONArray formats = json.optJSONArray("formats");
		this.formats = new String[formats == null ? 0 : formats.length()];
		for (int i = 0; i < this.formats.length; i++) {
			this.formats[i] = formats.optString(i);
		}
	}

	public long getDismissTime() {
		return dismissTime;
	}

	public String[] getFormats() {
		return formats;
	}
}
