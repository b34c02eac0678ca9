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
}
