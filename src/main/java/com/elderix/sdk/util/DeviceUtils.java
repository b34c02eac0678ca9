/*
 * Reads device facts from the telephony service and Build, and flattens the engine's state into
 * one JSONObject in buildSnapshot. The snapshot holds the ids, the three cache row lists as arrays
 * of objects, and the stored config strings under fixed keys. The row lists are iterated directly,
 * so callers must pass non-null lists, while the other arguments may be null.
 */
package com.elderix.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elderix.sdk.cache.DatabaseHelper.AdUnitStatRow;
import com.elderix.sdk.cache.DatabaseHelper.CampaignRow;
import com.elderix.sdk.cache.DatabaseHelper.FreqCapRow;
import com.elderix.sdk.model.AdConfig;
import com.elderix.sdk.model.RequestHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class DeviceUtils {
	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Null when the system returns no telephony service.
		return tm == null ? null : tm.getNetworkOperatorName();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * The engine's state in one object: ids, the cache rows, request history, pending requests and stored configs.
	 */
	public static JSONObject buildSnapshot(AdConfig adConfig, String deviceId, String sessionId, List<AdUnitStatRow> stats,
			List<CampaignRow> campaigns, List<FreqCapRow> freqCaps, String publisherId, RequestHistory history,
			Map<String, Integer> pending, String servingCfg, String phCfg, String adLists, String adSource) throws JSONException {
		JSONObject json = new JSONObject();
		// A missing config is written as timestamp 0 rather than left out, so this key is always
		// present.
		json.put("ad_config_timestamp", adConfig == null ? 0 : adConfig.getTimestamp());
		json.put("device_id", deviceId);
		json.put("session_id", sessionId);
		json.put("publisher_id", publisherId);
		JSONArray rows = new JSONArray();
		for (AdUnitStatRow row : stats) {
			rows.put(new JSONObject().put("unit_id", row.id).put("date", row.date).put("request", row.request).put("response", row.response));
		}
		json.put("adunit_stat", rows);
		rows = new JSONArray();
		for (CampaignRow row : campaigns) {
			rows.put(new JSONObject().put("campaign_id", row.campaignId).put("status", row.status).put("total_impression", row.totalImpression).put("total_click", row.totalClick));
		}
		json.put("campaign_state", rows);
		rows = new JSONArray();
		for (FreqCapRow row : freqCaps) {
			rows.put(new JSONObject().put("campaign_id", row.campaignId).put("first_view", row.firstView).put("impressions", row.impressions));
		}
		json.put("freq_cap", rows);
		// JSONObject.put with a null value removes the key, so an absent history, pending map or
		// config string leaves its key out of the snapshot instead of writing null.
		json.put("request_history", history == null ? null : RequestHistory.toJson(history));
		// Each pending entry becomes a key of a nested object holding its integer value.
		json.put("pending", pending == null ? null : new JSONObject(pending));
		json.put("serving_cfg", servingCfg);
		json.put("ph_cfg", phCfg);
		json.put("ad_lists", adLists);
		json.put("ad_source", adSource);
		return json;
	}
}
