package com.elderix.sdk.util;

import android.util.Log;

/**
 * The engine's log (tag "elderix"); messages are String.format patterns.
 */
public class Logger {
	private static final String TAG = "elderix";

	public static void log(String tag, String format, Object... args) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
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
