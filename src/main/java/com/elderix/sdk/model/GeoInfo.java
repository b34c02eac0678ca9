package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * Where the device is, as the geo-info endpoint answers (nothing of it is read yet).
 */
public class GeoInfo {
	public static GeoInfo parse(JSONObject json) {
		return new GeoInfo();
	}
}
