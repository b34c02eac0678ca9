/*
 * An asset whose JSON "type" is IMAGE. It adds nothing to Asset.
 */
package com.elderix.sdk.model.asset;

import org.json.JSONObject;

public class ImageAsset extends Asset {
	ImageAsset(JSONObject json) {
		super(json);
	}
}
