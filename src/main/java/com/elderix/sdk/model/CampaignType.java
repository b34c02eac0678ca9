package com.elderix.sdk.model;

/**
 * How a campaign is sold: per impression (CPM), or by the day (CPD) or hour (CPH), which serve
 * every queued request of their groups.
 */
public enum CampaignType {
	CPM,
	CPD,
	CPH
}
