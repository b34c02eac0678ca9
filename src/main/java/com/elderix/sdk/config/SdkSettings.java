/*
 * Wraps the serving config JSON and reads each value on demand, with a default when a key is
 * missing. Endpoint getters return null for an absent key, so callers can tell a missing endpoint
 * from an empty one. TTL getters without a default return 0. Per-group values such as delays and
 * effects look up the group name inside their object and fall back to 0 or null.
 */
package com.elderix.sdk.config;

import com.elderix.sdk.config.effect.AdEffectSettings;

import org.json.JSONObject;

/**
 * The serving config (".serving_cfg"), e.g. {"enabled":true,"serving_cfg_ttl":3600000,
 * "ph_cfg_endpoint":"ph_cfg","ph_cfg_ttl":1,"adlist_endpoint":"adlist","delays":{"STREAM_G":0},
 * "effects":{"STREAM_G":{"dismiss_time":5000,"formats":["VIDEO"]}},"session":{"max_impressions":0},
 * "serving":{}}; endpoints are relative to the CDN base URL. TTLs are in ms.
 */
public class SdkSettings {
	private final JSONObject json;

	private SdkSettings(JSONObject json) {
		this.json = json;
	}

	public static SdkSettings parse(JSONObject json) {
		return new SdkSettings(json);
	}

	public boolean isEnabled() {
		// Enabled unless the key says false.
		return json.optBoolean("enabled", true);
	}

	public long getServingCfgTtl() {
		// 3600000 ms is one hour.
		return json.optLong("serving_cfg_ttl", 3600000L);
	}

	public String getPhCfgEndpoint() {
		return endpoint("ph_cfg_endpoint");
	}

	public long getPhCfgTtl() {
		return json.optLong("ph_cfg_ttl");
	}

	public String getAdListEndpoint() {
		return endpoint("adlist_endpoint");
	}

	public String getTagSettingEndpoint() {
		return endpoint("tag_setting_endpoint");
	}

	public long getTagSettingTtl() {
		return json.optLong("tag_setting_ttl");
	}

	public String getGeoInfoEndpoint() {
		return endpoint("geo_info_endpoint");
	}

	public long getGeoInfoTtl() {
		return json.optLong("geo_info_ttl", 3600000L);
	}

	public String getAudienceTagsEndpoint() {
		return endpoint("audience_tags_endpoint");
	}

	public long getAudienceTagsTtl() {
		return json.optLong("audience_tags_ttl");
	}

	/**
	 * How long a served campaign of the group holds before queued requests get the next (ms).
	 */
	public long getDelay(String groupName) {
		JSONObject delays = json.optJSONObject("delays");
		// 0 when there is no "delays" object or no entry for the group; in the example above,
		// getDelay("STREAM_G") is 0.
		return delays == null ? 0L : delays.optLong(groupName);
	}

	public AdEffectSettings getEffectSettings(String groupName) {
		JSONObject effects = json.optJSONObject("effects");
		JSONObject group = effects == null ? null : effects.optJSONObject(groupName);
		// Null when the group has no effect settings, so callers must check.
		return group == null ? null : new AdEffectSettings(group);
	}

	public SessionState getSessionState() {
		// Built anew on each call; a missing "session" object gives a cap of 0.
		return new SessionState(json.optJSONObject("session"));
	}

	public JSONObject getServingConfig() {
		return json.optJSONObject("serving");
	}

	private String endpoint(String key) {
		// has() is checked first because optString alone would give "" for a missing key.
		return json.has(key) ? json.optString(key) : null;
	}

	public String getHost() {
		return json.optString("debug_host", null);
	}

	public String getPublisherId() {
		return json.optString("publisher_id", null);
	}
}
