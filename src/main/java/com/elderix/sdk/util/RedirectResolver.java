/*
 * Posts a JSON body and reports the answer's redirect target through a callback, on the calling
 * thread. Statuses under 400 go to onSuccess with the Location resolved by resolve; other
 * statuses, and any exception with status -1, go to onFailure.
 */
package com.elderix.sdk.util;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RedirectResolver {
	public interface Callback {
		void onSuccess(int status, String redirectUrl);

		void onFailure(int status, String message, Exception e);
	}

	private final boolean debug;

	public RedirectResolver(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Posts the body as JSON on the calling thread; an answer under 400 succeeds, with where it redirects to.
	 */
	public void post(String url, JSONObject body, Callback callback) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed, so a 3xx answer stays visible here and its Location
			// header can be read.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			// A 200 without a Location gives onSuccess a null address, while a 302 gives the
			// resolved target.
			if (status < 400) {
				callback.onSuccess(status, resolve(connection, url));
			} else {
				callback.onFailure(status, connection.getResponseMessage(), null);
			}
			connection.disconnect();
		} catch (Exception e) {
			if (connection != null) {
				connection.disconnect();
			}
			if (debug) {
				Logger.logError(e);
			}
			callback.onFailure(-1, e.getMessage(), e);
		}
	}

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
