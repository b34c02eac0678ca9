package com.elderix.sdk.util;

import android.content.Context;

import com.elderix.sdk.model.asset.Asset;

import java.io.File;
import java.util.Map;

public class AssetValidator {
	/**
	 * True when every asset with a file has it in the engine's cache and non-empty.
	 */
	public static boolean isValid(Context context, Map<String, Asset> assets) {
		if (context == null || assets == null) {
			return false;
		}
		for (Asset asset : assets.values()) {
			if (asset.getFileName() != null && new File(CdnConfig.getInstance(context).getCacheDir(), asset.getFileName()).length() == 0) {
				return false;
			}
		}
		return true;
	}
}
