package com.elderix.sdk.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class RedirectResolver {
	/**
	 * The address a redirect answer points at (its Location, relative to the one asked), or null.
	 */
	public static String resolve(HttpURLConnection connection, String url) {
		String location = connection.getHeaderField("Location");
		if (location == null) {
			return null;
		}
		try {
			return new URL(new URL(url), location).toString();
		} catch (Exception e) {
			return null;
		}
	}
}
