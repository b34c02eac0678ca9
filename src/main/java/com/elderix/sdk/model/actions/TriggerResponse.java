package com.elderix.sdk.model.actions;

/**
 * What a campaign's trigger leads to.
 */
public class TriggerResponse {
	private final String url;

	public TriggerResponse(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A trigger entry is one URL; it is never repeatable, so it fires once per throttle window.
	 */
	public boolean isRepeatable() {
		return false;
	}
}
