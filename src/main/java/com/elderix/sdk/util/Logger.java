package com.elderix.sdk.util;

import android.util.Log;

/**
 * The engine's log (tag "elderix"); messages are String.format patterns. Debug messages are written
 * at levels V and VL (or when the tag is loggable), not at OFF.
 */
public class Logger {
	private static final String TAG = "elderix";

	public enum Level {
		V, VL, OFF
	}

	private static volatile Level level = Level.OFF;

	public static void setLevel(Level level) {
		Logger.level = level;
	}

	public static void log(String tag, String format, Object... args) {
		if (level != Level.OFF || Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, tag + " " + (args.length == 0 ? format : String.format(format, args)));
		}
	}

	public static void log(String format) {
		log("", format);
	}

	public static void logError(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void logException(Exception e) {
		logError(e);
	}
}
