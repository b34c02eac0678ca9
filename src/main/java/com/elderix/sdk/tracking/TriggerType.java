package com.elderix.sdk.tracking;

/**
 * The events an ad tracks (names of a campaign's "triggers" entries).
 */
public enum TriggerType {
	IMPRESSION, CLICK_TRACKING, CLICK, MUTE, UNMUTE, START, REPLAY, REWIND, FIRST_QUARTILE, MIDPOINT,
	THIRD_QUARTILE, COMPLETE
}
