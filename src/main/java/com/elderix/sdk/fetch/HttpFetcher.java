package com.elderix.sdk.fetch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the engine's GETs one after another on its own thread.
 */
public class HttpFetcher {

	public interface Callback {
		void onSuccess(String data);

		void onFailure(int responseCode);
	}

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void fetch(String url, Callback callback) {
		executor.execute(new HttpFetchTask(url, callback));
	}
}
