package com.elderix.sdk.model;

/**
 * A campaign's impressions within one sliding window (in ms) since its first view.
 */
public class FrequencyCap {
	private final int slidingWindow;
	private final long firstView;
	private final int impressions;

	public FrequencyCap(int slidingWindow, long firstView, int impressions) {
		this.slidingWindow = slidingWindow;
		this.firstView = firstView;
		this.impressions = impressions;
	}

	public int getSlidingWindow() {
		return slidingWindow;
	}

	public long getFirstView() {
		return firstView;
	}

	public int getImpressions() {
		return impressions;
	}
}
