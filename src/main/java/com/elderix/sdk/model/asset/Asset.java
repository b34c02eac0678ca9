package com.elderix.sdk.model.asset;

import org.json.JSONObject;

/**
 * A part of a campaign's creative: an image, a video or a text.
 */
public class Asset {

	public enum AssetType {
		IMAGE,
		VIDEO,
		TEXT
	}

	protected final JSONObject json;

	protected Asset(JSONObject json) {
		this.json = json;
	}

	public static Asset parse(JSONObject json) {
		switch (AssetType.valueOf(json.optString("type", "TEXT"))) {
		case IMAGE:
			return new ImageAsset(json);
		case VIDEO:
			return new VideoComponent(json);
		default:
			return new TextAsset(json);
		}
	}

	public AssetType getType() {
		return AssetType.valueOf(json.optString("type", "TEXT"));
	}

	/**
	 * The file the engine fetches from its CDN for this asset; null for a text.
	 */
	public String getFileName() {
		return json.has("file") ? json.optString("file") : null;
	}

	public int getWidth() {
		return json.optInt("width");
	}

	public int getHeight() {
		return json.optInt("height");
	}
}
