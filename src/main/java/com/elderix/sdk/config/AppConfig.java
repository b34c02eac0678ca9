package com.elderix.sdk.config;

/**
 * Build switches of the engine: debug logging and the fixed geo-info interval are off.
 */
public class AppConfig {
	public static boolean DEBUG = false;
	public static boolean debugEnabled = false;
	public static boolean debugMode = false;
	public static boolean fixedGeoInterval = false;
}
