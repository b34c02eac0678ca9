/*
 * Keeps the latest campaign list and placement config, counts impressions per campaign for the
 * current session, and picks a campaign for a placement request from them. Until update has
 * supplied a config, findCampaign returns null for every placement. The counts live only between
 * onSessionStart and onSessionEnd; onSessionEnd passes them to the store under ".impressions"
 * before clearing them. Every method shares one lock, so a pick and the impression it records
 * happen together.
 */
package com.elderix.sdk.campaign;

import com.elderix.sdk.campaign.AdManager.RequestParams;
import com.elderix.sdk.campaign.filter.CampaignFilter;
import com.elderix.sdk.config.SessionState;
import com.elderix.sdk.model.AdConfig;
import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.store.ConfigStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The campaigns a placement can be served from: those of its group, active, matching the user and
 * not filtered out, up to the session's impression cap. A ready one is picked before one still
 * waiting for its creative, the least shown in this session first.
 */
public class CampaignCache {
	private final ConfigStore dataStore;
	private List<AdModel> campaigns = new ArrayList<AdModel>();
	private AdConfig adConfig;
	/**
	 * Impressions this session, keyed by campaign id; an id that is absent counts as 0.
	 */
	private final Map<String, Integer> impressions = new HashMap<String, Integer>();

	public CampaignCache(ConfigStore dataStore) {
		this.dataStore = dataStore;
	}

	public synchronized void update(List<AdModel> campaigns, AdConfig adConfig, JSONObject servingConfig) {
		// Copied, so later changes to the caller's list do not reach the pick loop.
		this.campaigns = new ArrayList<AdModel>(campaigns);
		this.adConfig = adConfig;
	}

	public synchronized void onSessionStart() {
		impressions.clear();
	}

	public synchronized void onSessionEnd() {
		// Saved as a JSON object of id to count, e.g. {"c1":2}.
		dataStore.write(".impressions", new JSONObject(impressions).toString());
		impressions.clear();
	}

	public synchronized void recordImpression(long time, AdModel campaign, String key) {
		Integer count = impressions.get(campaign.getId());
		impressions.put(campaign.getId(), count == null ? 1 : count + 1);
	}

	/**
	 * Example: A is ready and shown 2 times, B is waiting and shown 0 times, C is ready and shown
	 * once. The loop takes A, keeps A over B because a waiting campaign never beats a ready one,
	 * then takes C because 1 < 2. On a tie the earlier campaign stays.
	 */
	public synchronized AdModel findCampaign(long now, String requestKey, String placement, int index, JSONObject profile, int networkType, boolean countImpression, SessionState sessionState, RequestParams params, List filters) {
		AdGroup group = adConfig == null ? null : adConfig.getPlacementGroup(placement);
		if (group == null) {
			return null;
		}
		AdModel best = null;
		int bestCount = 0;
		for (AdModel campaign : campaigns) {
			Integer shown = impressions.get(campaign.getId());
			int count = shown == null ? 0 : shown;
			// Skipped when the campaign is not in the placement's group, is outside its times, is
			// off target, is listed by id in filters, or is at the cap. A cap of 3 skips a count
			// of 3, and a cap of 0 means no cap.
			if (!java.util.Arrays.asList(campaign.getGroupNames()).contains(group.getName())
					|| !CampaignFilter.isActive(campaign, now) || !CampaignFilter.matchesTarget(campaign, profile)
					|| (filters != null && filters.contains(campaign.getId()))
					|| (sessionState.getMaxImpressions() > 0 && count >= sessionState.getMaxImpressions())) {
				continue;
			}
			boolean ready = campaign.getState() == AdModel.CampaignState.READY;
			boolean bestReady = best != null && best.getState() == AdModel.CampaignState.READY;
			if (best == null || (ready && !bestReady) || (ready == bestReady && count < bestCount)) {
				best = campaign;
				bestCount = count;
			}
		}
		// Only a ready pick is counted; a waiting one is returned without raising its count.
		// recordImpression takes the same lock again, which Java allows.
		if (best != null && countImpression && best.getState() == AdModel.CampaignState.READY) {
			recordImpression(now, best, requestKey);
		}
		return best;
	}
}
