package com.elderix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Where the engine's server is and where it keeps its files. BASE_URL is the ad server's base URL
 * setting (the server itself is not rebuilt: a host under .example; tests point it at a local
 * server); configs, the ad list and creatives are fetched under it.
 */
public class CdnConfig {
	public static String BASE_URL = "https://ads.bt-legacy.example/";

	private static CdnConfig instance;

	private final Context context;

	private CdnConfig(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CdnConfig getInstance(Context context) {
		if (instance == null) {
			instance = new CdnConfig(context);
		}
		return instance;
	}

	public String getBasePath() {
		return BASE_URL;
	}

	/**
	 * Creatives fetched from the CDN, one file per asset file name.
	 */
	public File getCacheDir() {
		File dir = new File(context.getCacheDir(), "elderix");
		dir.mkdirs();
		return dir;
	}

	public File getConfigDir() {
		return new File(context.getFilesDir(), "elderix");
	}

	/**
	 * An id made on first use and kept in the engine's preferences.
	 */
	public synchronized String getDeviceId() {
		SharedPreferences prefs = context.getSharedPreferences("elderix", Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).apply();
		}
		return id;
	}

	/**
	 * The MD5 of a file as lower-case hex; null when it cannot be read.
	 */
	public static String computeChecksum(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					digest.update(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public long getMaxStorage() {
		return getCacheDir().getUsableSpace();
	}

	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The bytes of the files under a folder.
	 */
	public static long calculateSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? calculateSize(file) : file.length();
			}
		}
		return size;
	}
}
