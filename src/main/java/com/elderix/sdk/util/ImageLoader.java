package com.elderix.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elderix.sdk.ui.AdViewManager;

public class ImageLoader {
	private static AdViewManager manager;

	/**
	 * Adds views (a card's shadows) to a card's layout.
	 */
	public static void attach(ViewGroup root, View[] views) {
		for (View view : views) {
			root.addView(view);
		}
	}

	/**
	 * Shows the image at url in the view: the bitmap kept under cacheKey, else the engine's cached
	 * or fetched file, set on the handler's thread. The last flag is not used here.
	 */
	public static synchronized void load(Context context, final Handler handler, final String url, final ImageView view,
			final String cacheKey, boolean flag) {
		if (manager == null) {
			manager = new AdViewManager(context.getApplicationContext());
		}
		manager.load(new AdViewManager.AdViewListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onBitmapLoaded(final Bitmap bitmap) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}

			@Override
			public String getCacheKey() {
				return cacheKey;
			}

			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public void onError(int code, String name) {
				Logger.log("IMAGE", "load failed " + code + " " + name);
			}
		});
	}
}
