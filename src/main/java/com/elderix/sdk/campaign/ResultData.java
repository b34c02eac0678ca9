/*
 * Holds the engine's shared pieces for one Context: the event dispatcher, the campaign store, the
 * counts of pending requests, a database cache opened on first use, and views into the connection
 * state's settings. Events posted here reach bus listeners through the dispatcher. Campaign states
 * set through the store reach StateListeners only when a campaign becomes READY. Network type,
 * refresh settings and the debug log are built fresh on each call.
 */
package com.elderix.sdk.campaign;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.elderix.sdk.cache.DatabaseHelper;
import com.elderix.sdk.config.AppConfig;
import com.elderix.sdk.model.AdConfig;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.store.ConnectionState;
import com.elderix.sdk.util.CdnConfig;
import com.elderix.sdk.util.Logger;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's core: its event bus, its campaigns and their states; it tells the state listeners
 * when a campaign's creative is in (PROFILE_READY).
 */
public class ResultData {

	public interface BundleListener extends EventDispatcher.EventListener {
	}

	public interface StateListener {
		void onStateChanged(AdModel campaign, CoreState state);

		Map<String, ?> getPendingRequests();
	}

	public enum CoreState {
		PROFILE_READY
	}

	public interface DebugLog {
		void log(String message);
	}

	/**
	 * The serving config's refresh intervals per group ("refresh": {"STREAM_G": 15000}).
	 */
	public static class RefreshSettings {
		private final JSONObject json;

		RefreshSettings(JSONObject json) {
			this.json = json;
		}

		public long getRefreshInterval(String groupName) {
			// A group missing from the object gets 15000.
			return json.optLong(groupName, 15000L);
		}
	}

	/**
	 * An inner class, not static, so setState can reach the engine's state listeners. getCampaigns
	 * returns a copy, so callers can iterate it while the list is replaced.
	 */
	public class CampaignStore {
		private final List<AdModel> campaigns = new ArrayList<AdModel>();

		public synchronized AdModel getCampaign(String id) {
			for (AdModel campaign : campaigns) {
				if (campaign.getId().equals(id)) {
					return campaign;
				}
			}
			return null;
		}

		public synchronized List<AdModel> getCampaigns() {
			return new ArrayList<AdModel>(campaigns);
		}

		public synchronized void setCampaigns(List<AdModel> list) {
			campaigns.clear();
			campaigns.addAll(list);
		}

		/**
		 * Not locked. The state is set before the listeners run, so they see READY; any other
		 * state notifies no one.
		 */
		public void setState(AdModel campaign, AdModel.CampaignState state) {
			campaign.setState(state);
			if (state == AdModel.CampaignState.READY) {
				for (StateListener listener : stateListeners) {
					listener.onStateChanged(campaign, CoreState.PROFILE_READY);
				}
			}
		}
	}

	private final Context context;
	private final ConnectionState sdk;
	private final EventDispatcher dispatcher = new EventDispatcher();
	private final CampaignStore campaignStore = new CampaignStore();
	/**
	 * A concurrent map, because getPending hands it out for callers to change directly.
	 */
	private final Map<String, Integer> pending = new ConcurrentHashMap<String, Integer>();
	private DatabaseHelper cache;
	private final List<StateListener> stateListeners = new ArrayList<StateListener>();

	public ResultData(Context context, ConnectionState sdk) {
		this.context = context;
		this.sdk = sdk;
	}

	public Context getContext() {
		return context;
	}

	public CampaignStore getCampaignStore() {
		return campaignStore;
	}

	public void addListener(BundleListener listener) {
		dispatcher.register(listener);
	}

	public void addListener(StateListener listener) {
		stateListeners.add(listener);
	}

	public void postEvent(Bundle event) {
		dispatcher.dispatch(event);
	}

	public int getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A ConnectivityManager type such as TYPE_WIFI, or -1 when there is no manager or no
		// active network.
		return info == null ? -1 : info.getType();
	}

	public RefreshSettings getRefreshSettings() {
		JSONObject refresh = sdk.getSettings() == null ? null : sdk.getSettings().getServingConfig();
		// Null when there are no settings or no "serving" object. A serving object without
		// "refresh" gives settings where every group gets 15000.
		return refresh == null ? null : new RefreshSettings(refresh.optJSONObject("refresh") == null ? new JSONObject() : refresh.optJSONObject("refresh"));
	}

	public DebugLog getDebugLog() {
		// Null when DEBUG is off, so callers must check. Otherwise each call makes a new logger
		// tagged "CORE".
		return !AppConfig.DEBUG ? null : new DebugLog() {
			@Override
			public void log(String message) {
				Logger.log("CORE", message);
			}
		};
	}

	/**
	 * Drops a campaign's cached files, so its creative is fetched again.
	 */
	public void invalidate(AdModel campaign) {
		for (com.elderix.sdk.model.asset.Asset asset : campaign.getAssets().values()) {
			// An asset without a file has nothing cached. On a file that is already gone, delete
			// just returns false.
			if (asset.getFileName() != null) {
				new File(CdnConfig.getInstance(context).getCacheDir(), asset.getFileName()).delete();
			}
		}
	}

	public synchronized DatabaseHelper getCache() {
		// Created on first use; the lock keeps two threads from creating two helpers.
		if (cache == null) {
			cache = new DatabaseHelper(context);
		}
		return cache;
	}

	/**
	 * Ad requests not answered yet, per placement.
	 */
	public Map<String, Integer> getPending() {
		// The live map, not a copy.
		return pending;
	}

	public ConnectionState getConnectionState() {
		return sdk;
	}

	public AdConfig getAdConfig() {
		return sdk.getAdConfig();
	}
}
