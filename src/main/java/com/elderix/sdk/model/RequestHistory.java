/*
 * Builds a JSON object that maps each of four stored config names to the time its file was last
 * written, read through the given ConfigStore. A name with no file maps to 0, which
 * File.lastModified gives for a missing file.
 */
package com.elderix.sdk.model;

import com.elderix.sdk.store.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When each stored config was last fetched, read from the config store.
 */
public class RequestHistory {
	private static final String[] NAMES = {".serving_cfg", ".ph_cfg", ".adlist", ".geographic_info"};

	private final ConfigStore store;

	public RequestHistory(ConfigStore store) {
		this.store = store;
	}

	public static JSONObject toJson(RequestHistory history) throws JSONException {
		JSONObject json = new JSONObject();
		for (String name : NAMES) {
			json.put(name, history.store.getLastUpdated(name));
		}
		return json;
	}
}
