/*
 * Holds what the engine knows of its server, shared by whoever holds this instance: settings, ad
 * config and user profile are volatile fields set by callers, and isReady needs both settings and
 * ad config. Group and publisher lookups answer null until their config is set. Geo ids and stored
 * configs are read from the ConfigStore's files on each call rather than kept here.
 */
package com.elderix.sdk.store;

import com.elderix.sdk.config.SdkSettings;
import com.elderix.sdk.model.AdConfig;
import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.RequestHistory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * What the engine knows of its server: the serving config, the placement config, the user's
 * profile and the campaigns filtered out. It is ready once both configs are in.
 */
public class ConnectionState {

	public interface TimeSource {
		long now();
	}

	private final ConfigStore dataStore;
	/**
	 * Fixed to wall-clock milliseconds; it is final and has no setter, so every caller of
	 * getTimeSource sees system time.
	 */
	private final TimeSource timeSource = new TimeSource() {
		@Override
		public long now() {
			return System.currentTimeMillis();
		}
	};
	private volatile SdkSettings settings;
	private volatile AdConfig adConfig;
	private volatile JSONObject userProfile;
	/**
	 * getFilterList hands out this list itself, not a copy, so a change one caller makes is seen
	 * by every later caller.
	 */
	private final List<String> filterList = new ArrayList<String>();
	private volatile String debugHost;
	/**
	 * A fresh random UUID is made per instance, so each ConnectionState carries its own session
	 * id.
	 */
	private final String sessionId = UUID.randomUUID().toString();

	public ConnectionState(ConfigStore dataStore) {
		this.dataStore = dataStore;
	}

	public boolean isReady() {
		return settings != null && adConfig != null;
	}

	public ConfigStore getDataStore() {
		return dataStore;
	}

	public TimeSource getTimeSource() {
		return timeSource;
	}

	public SdkSettings getSettings() {
		return settings;
	}

	public void setSettings(SdkSettings settings) {
		this.settings = settings;
	}

	public AdConfig getAdConfig() {
		return adConfig;
	}

	public void setAdConfig(AdConfig adConfig) {
		this.adConfig = adConfig;
	}

	public AdGroup getAdGroup(String name) {
		return adConfig == null ? null : adConfig.getGroup(name);
	}

	public AdGroup getPlacementGroup(String placement) {
		return adConfig == null ? null : adConfig.getPlacementGroup(placement);
	}

	public JSONObject getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(JSONObject userProfile) {
		this.userProfile = userProfile;
	}

	/**
	 * Ids of campaigns the user will not be shown.
	 */
	public List<String> getFilterList() {
		return filterList;
	}

	public String getDebugHost() {
		return debugHost;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getPublisherId() {
		return settings == null ? null : settings.getPublisherId();
	}

	public int getGeoId() {
		// Returns -1 when the stored file is absent or unparsable, or when it lacks the key. For
		// example, a file holding {"geo_id":5} gives 5 here but -1 from getGeoGroupId.
		return readGeoInfo().optInt("geo_id", -1);
	}

	public int getGeoGroupId() {
		return readGeoInfo().optInt("geo_group_id", -1);
	}

	/**
	 * The file is reread on every call. A missing file gives read() null, and the resulting
	 * exception, like bad JSON, is caught and turns into an empty object.
	 */
	private JSONObject readGeoInfo() {
		try {
			return new JSONObject(dataStore.read(".geographic_info"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/**
	 * A stored config file (".serving_cfg", ".ph_cfg", ".adlist", ...) as kept, or null.
	 */
	public String getFileContent(String name) {
		return dataStore.read(name);
	}

	public RequestHistory getRequestHistory() {
		// A new RequestHistory wraps the same store, so its file times are read when toJson runs,
		// not when this is called.
		return new RequestHistory(dataStore);
	}
}
