/*
 * A TEXT asset. getText returns its "text" field, or empty when that field is absent.
 */
package com.elderix.sdk.model.asset;

import org.json.JSONObject;

public class TextAsset extends Asset {
	TextAsset(JSONObject json) {
		super(json);
	}

	public String getText() {
		return json.optString("text");
	}
}
