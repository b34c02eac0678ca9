/*
 * The asset Asset.parse makes for JSON type VIDEO. It adds nothing further.
 */
package com.elderix.sdk.model.asset;

import org.json.JSONObject;

public class VideoComponent extends Asset {
	VideoComponent(JSONObject json) {
		super(json);
	}
}
