package com.selsadex.json;

import android.util.Base64;

import com.selsadex.controller.SPHApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the PDF module's feeds, signed in with the module's basic-auth user when one is set.
 */
public class ServiceHandler {
	public static final int GET = 1;
	public static final int POST = 2;

	/** The response body, "401" when the server refuses the user, or null when the call fails. */
	public String makeServiceCall(String url, int method) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method == POST ? "POST" : "GET");
			String user = SPHApplication.getUserName();
			if (user != null && user.length() > 0) {
				String credentials = user + ":" + SPHApplication.getPassword();
				connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				return "401";
			}
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
