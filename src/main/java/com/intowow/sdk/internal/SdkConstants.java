package com.intowow.sdk.internal;

/**
 * Constants of the ad SDK's front shared with the engine.
 */
public class SdkConstants {
	/** Log tag of the SDK's own messages. */
	public static final String TAG = "elderix";
}
