/*
 * Loads ad bitmaps on two worker threads. A bitmap already in the static memory map is handed back
 * at once. Otherwise the image is read from the cache folder's file named by the URL's last
 * segment, and that file is downloaded first when it is empty or missing. Listeners passed to load
 * are tracked in a pending set until their work finishes, and cancel only suppresses the callbacks
 * of a listener that is still pending.
 */
package com.elderix.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elderix.sdk.util.CdnConfig;
import com.elderix.sdk.util.Logger;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the images of the ads: from memory, else from the engine's file cache, else fetched from
 * the CDN into that cache (file named as the URL's last segment).
 */
public class AdViewManager {

	public interface AdViewListener {
		void onStart();

		void onBitmapLoaded(Bitmap bitmap);

		String getCacheKey();

		String getUrl();

		void onError(int code, String name);
	}

	/**
	 * Static, so it is shared by every AdViewManager and keyed by each listener's cache key.
	 * Entries leave only through clearAll.
	 */
	private static final Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private final Context context;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Set<AdViewListener> cancelled = Collections.synchronizedSet(new HashSet<AdViewListener>());
	private final Set<AdViewListener> pending = Collections.synchronizedSet(new HashSet<AdViewListener>());

	public AdViewManager(Context context) {
		this.context = context;
	}

	public static void clearAll() {
		bitmaps.clear();
	}

	public static Bitmap getCached(String cacheKey) {
		return bitmaps.get(cacheKey);
	}

	/**
	 * Locks pending so that this check-and-mark cannot interleave with run's removal: a cancel
	 * either lands before the outcome is decided or is ignored.
	 */
	public void cancel(AdViewListener listener) {
		synchronized (pending) {
			if (pending.contains(listener)) {
				cancelled.add(listener);
			}
		}
	}

	public void load(final AdViewListener listener) {
		// onStart is fired even on a memory hit, in which case onBitmapLoaded follows at once on
		// the calling thread.
		listener.onStart();
		Bitmap bitmap = bitmaps.get(listener.getCacheKey());
		if (bitmap != null) {
			listener.onBitmapLoaded(bitmap);
			return;
		}
		pending.add(listener);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String url = listener.getUrl();
				// A null URL leaves name null, so new File(dir, null) throws. That is caught below
				// and ends in onError(2, null).
				String name = url == null ? null : Uri.parse(url).getLastPathSegment();
				Bitmap bitmap = null;
				try {
					File file = new File(CdnConfig.getInstance(context).getCacheDir(), name);
					// length() is 0 for a missing file too, so both absent and empty files trigger
					// a download. If the download fails, decodeFile returns null.
					if (file.length() == 0) {
						download(url, file);
					}
					bitmap = BitmapFactory.decodeFile(file.getPath());
				} catch (Exception e) {
					Logger.logException(e);
				}
				boolean wasCancelled;
				synchronized (pending) {
					pending.remove(listener);
					wasCancelled = cancelled.remove(listener);
				}
				// A cancelled listener hears nothing, and its bitmap is not put in the memory map
				// either.
				if (wasCancelled) {
					return;
				}
				if (bitmap == null) {
					listener.onError(2, name);
				} else {
					// Both callbacks run on the executor thread, not the caller's.
					bitmaps.put(listener.getCacheKey(), bitmap);
					listener.onBitmapLoaded(bitmap);
				}
			}
		});
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(new URL(url).openConnection());
		try {
			// Integer division keeps only the status class: 404 gives 4 and returns without
			// writing, while 204 gives 2 and proceeds.
			if (connection.getResponseCode() / 100 != 2) {
				return;
			}
			// Bytes go to a ".part" file first, renamed only when complete, so a cut-off download
			// never leaves partial data under the name whose length load checks.
			File part = new File(file.getPath() + ".part");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			part.renameTo(file);
		} finally {
			connection.disconnect();
		}
	}
}
