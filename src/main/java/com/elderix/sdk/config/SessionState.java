package com.elderix.sdk.config;

import org.json.JSONObject;

/**
 * The serving config's per-session rules ("session": {"max_impressions": n}, 0 for no cap).
 */
public class SessionState {
	private final int maxImpressions;

	public SessionState(JSONObject json) {
		this.maxImpressions = json == null ? 0 : json.optInt("max_impressions");
	}

	public int getMaxImpressions() {
		return maxImpressions;
	}
}
