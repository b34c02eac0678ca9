/*
 * Parses one campaign of the ad list and keeps the source JSON. The id, types, format, group names
 * and assets are read once in fromJson; the times, target and triggers are read from the JSON on
 * each call. The state starts at NEED_CREATIVE and is changed from outside, e.g. by ResultData's
 * campaign store, which tells its listeners when the state becomes READY. The asset files live in
 * the CDN cache directory, and getTotalFileSize sums their sizes.
 */
package com.elderix.sdk.model;

import android.content.Context;

import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.tracking.TriggerType;
import com.elderix.sdk.util.CdnConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A campaign of the ad list, e.g. {"id":"c1","ad_id":7,"ad_type":"CARD_IMAGE","campaign_type":"CPM",
 * "format":"IMAGE","groups":["STREAM_G"],"start_time":0,"end_time":0,"target":{},
 * "assets":{"IMAGE1":{"type":"IMAGE","file":"c1.png","width":600,"height":300}},
 * "triggers":{"*":{"CLICK":"https://..."}},"effect_setting":{}}.
 */
public class AdModel {

	/**
	 * CampaignCache prefers READY campaigns and counts impressions only for them.
	 */
	public enum CampaignState {
		NEED_CREATIVE,
		READY,
		MARK_DELETED
	}

	public enum AdType {
		CARD_IMAGE,
		CARD_ANIMATION_SWIPE,
		CARD_ANIMATION_SLIDER,
		CARD_ANIMATION_SWIPE_BRANDCARD,
		CARD_VIDEO
	}

	private JSONObject json;
	private String id;
	private int adId;
	private AdType adType;
	private CampaignType campaignType;
	private String format;
	private String[] groupNames;
	private final Map<String, Asset> assets = new HashMap<String, Asset>();
	private CampaignState state = CampaignState.NEED_CREATIVE;
	private long servedTime;
	private int responseId;

	public static AdModel fromJson(JSONObject json) {
		AdModel model = new AdModel();
		model.json = json;
		// "" when absent.
		model.id = json.optString("id");
		model.adId = json.optInt("ad_id");
		// valueOf throws IllegalArgumentException for a name not in the enum, so an unknown
		// ad_type or campaign_type fails the whole parse.
		model.adType = AdType.valueOf(json.optString("ad_type", "CARD_IMAGE"));
		model.campaignType = CampaignType.valueOf(json.optString("campaign_type", "CPM"));
		model.format = json.optString("format", "IMAGE");
		JSONArray groups = json.optJSONArray("groups");
		// An absent "groups" gives an empty array, so the campaign matches no placement group.
		model.groupNames = new String[groups == null ? 0 : groups.length()];
		for (int i = 0; i < model.groupNames.length; i++) {
			model.groupNames[i] = groups.optString(i);
		}
		JSONObject assets = json.optJSONObject("assets");
		if (assets != null) {
			for (Iterator<String> it = assets.keys(); it.hasNext(); ) {
				String name = it.next();
				// Keyed by the JSON name, which getAsset matches to an AdComponentType name such
				// as "IMAGE1".
				model.assets.put(name, Asset.parse(assets.optJSONObject(name)));
			}
		}
		return model;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * The campaign as served (what fromJson reads).
	 */
	@Override
	public String toString() {
		return String.valueOf(json);
	}

	public String getId() {
		return id;
	}

	public int getAdId() {
		return adId;
	}

	public AdType getAdType() {
		return adType;
	}

	public CampaignType getCampaignType() {
		return campaignType;
	}

	public String getFormat() {
		return format;
	}

	public String[] getGroupNames() {
		return groupNames;
	}

	public long getStartTime() {
		// 0 when absent, which CampaignFilter.isActive treats as already started; an end_time of 0
		// means no end.
		return json.optLong("start_time");
	}

	public long getEndTime() {
		return json.optLong("end_time");
	}

	public JSONObject getTarget() {
		return json.optJSONObject("target");
	}

	public Map<String, Asset> getAssets() {
		return assets;
	}

	public Asset getAsset(AdComponentType type) {
		return assets.get(type.name());
	}

	public String getCacheKey() {
		return id;
	}

	public CampaignState getState() {
		return state;
	}

	public void setState(CampaignState state) {
		this.state = state;
	}

	public void setServedTime(long servedTime) {
		this.servedTime = servedTime;
	}

	/**
	 * The bytes of this campaign's files in the engine's cache.
	 */
	public long getTotalFileSize(Context context) {
		long size = 0;
		for (Asset asset : assets.values()) {
			if (asset.getFileName() != null) {
				// File.length gives 0 for a missing file, so an asset that is not cached adds
				// nothing.
				size += new File(CdnConfig.getInstance(context).getCacheDir(), asset.getFileName()).length();
			}
		}
		return size;
	}

	/**
	 * The URL of a resource's trigger ("*" for the whole ad), or null when the campaign has none.
	 */
	public TriggerResponse getTriggerResponse(String resId, TriggerType type) {
		JSONObject triggers = json.optJSONObject("triggers");
		JSONObject resource = triggers == null ? null : triggers.optJSONObject(resId);
		// Example: with "triggers":{"*":{"CLICK":"..."}}, ("*", CLICK) gives that URL, while ("*",
		// any other type) gives null.
		if (resource == null || !resource.has(type.name())) {
			return null;
		}
		return new TriggerResponse(resource.optString(type.name()));
	}

	public void setResponseId(int responseId) {
		this.responseId = responseId;
	}
}
