/*
 * Parses the placement config into two maps: groups by name, and placement to group name.
 * getPlacementGroup follows both maps, e.g. "STREAM" to "STREAM_G" to its AdGroup. It returns null
 * when the placement is unknown or names a group that is not listed.
 */
package com.elderix.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The placement config (".ph_cfg"): its groups and which group each placement is in, e.g.
 * {"timestamp":1, "groups":[{"name":"STREAM_G","type":"STREAM"}], "placements":{"STREAM":"STREAM_G"}}.
 */
public class AdConfig {
	private long timestamp;
	private final Map<String, AdGroup> groups = new HashMap<String, AdGroup>();
	private final Map<String, String> placements = new HashMap<String, String>();

	public static AdConfig parse(JSONObject json) {
		AdConfig config = new AdConfig();
		// 0 when absent.
		config.timestamp = json.optLong("timestamp");
		JSONArray groups = json.optJSONArray("groups");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			AdGroup group = new AdGroup(groups.optJSONObject(i));
			// A later group with the same name replaces the earlier one.
			config.groups.put(group.getName(), group);
		}
		JSONObject placements = json.optJSONObject("placements");
		// A config without "groups" or "placements" leaves that map empty, so every lookup then
		// gives null or false.
		if (placements != null) {
			for (java.util.Iterator<String> it = placements.keys(); it.hasNext(); ) {
				String placement = it.next();
				config.placements.put(placement, placements.optString(placement));
			}
		}
		return config;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public AdGroup getGroup(String name) {
		return name == null ? null : groups.get(name);
	}

	public AdGroup getPlacementGroup(String placement) {
		return getGroup(placements.get(placement));
	}

	public boolean hasPlacement(String placement) {
		return placements.containsKey(placement);
	}
}
