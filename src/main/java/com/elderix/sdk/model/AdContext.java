package com.elderix.sdk.model;

/**
 * Where an ad's view is shown: a list stream or a native placement.
 */
public enum AdContext {
	STREAM,
	NATIVE
}
