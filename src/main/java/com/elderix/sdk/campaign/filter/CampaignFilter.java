package com.elderix.sdk.campaign.filter;

import com.elderix.sdk.model.AdModel;

import org.json.JSONObject;

import java.util.Iterator;

public class CampaignFilter {
	/**
	 * Within its start and end times (an end time of 0 has no end).
	 */
	public static boolean isActive(AdModel campaign, long now) {
		return campaign.getStartTime() <= now && (campaign.getEndTime() == 0 || now < campaign.getEndTime());
	}

	/**
	 * Every key of the campaign's "target" has the same value in the user's profile; a campaign
	 * without target matches everyone.
	 */
	public static boolean matchesTarget(AdModel campaign, JSONObject profile) {
		JSONObject target = campaign.getTarget();
		if (target == null) {
			return true;
		}
		for (Iterator<String> it = target.keys(); it.hasNext(); ) {
			String key = it.next();
			if (profile == null || !target.optString(key).equals(profile.optString(key, null))) {
				return false;
			}
		}
		return true;
	}
}
