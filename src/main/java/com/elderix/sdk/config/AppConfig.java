package com.elderix.sdk.config;

/**
 * Build switches of the engine: debug logging, the fixed geo-info interval and legacy cache checks are off.
 */
public class AppConfig {
	public static boolean DEBUG = false;
	public static boolean debugEnabled = false;
	public static boolean debugMode = false;
	public static boolean fixedGeoInterval = false;
	public static boolean legacyMode = false;
}
