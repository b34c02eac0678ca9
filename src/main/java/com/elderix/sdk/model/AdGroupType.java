/*
 * Group kinds that AdGroup reads from "type", defaulting to STREAM.
 */
package com.elderix.sdk.model;

public enum AdGroupType {
	STREAM,
	INTERSTITIAL,
	NATIVE
}
