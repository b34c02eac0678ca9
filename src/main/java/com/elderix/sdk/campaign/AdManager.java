package com.elderix.sdk.campaign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elderix.sdk.campaign.EventDispatcher.EventType;
import com.elderix.sdk.config.SdkSettings;
import com.elderix.sdk.fetch.HttpFetcher;
import com.elderix.sdk.model.AdGroup;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.store.ConfigRepository;
import com.elderix.sdk.store.ConfigStore;
import com.elderix.sdk.store.ConnectionState;
import com.elderix.sdk.tracking.TriggerType;
import com.elderix.sdk.ui.AdViewManager;
import com.elderix.sdk.util.AssetValidator;
import com.elderix.sdk.util.CdnConfig;
import com.elderix.sdk.util.Logger;
import com.intowow.sdk.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine, one per process. On creation it takes the configs kept from an earlier run, then
 * fetches from the ad server (CdnConfig's base URL) the serving config ("serving_cfg"), the
 * placement config and the ad list at the endpoints the serving config names ({"ads":[campaign, ...]}),
 * and each campaign's images into its file cache; a campaign is ready once they are all in.
 */
public class AdManager {

	/**
	 * What a caller adds to a request (nothing the display ad sets).
	 */
	public static class RequestParams {
	}

	private static AdManager instance;

	private final Context context;
	private final ConfigStore store;
	private final ConfigRepository repository;
	private final ConnectionState sdk;
	private final ResultData core;
	private final AdViewManager adViewManager;
	private final AdRequestManager requestManager;
	private final Set<String> placements = new HashSet<String>();
	private VideoPlayer videoPlayer;
	private volatile boolean fetching;
	private volatile boolean enabled = true;
	private WeakReference<Activity> activity;
	private List<String> tags = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			flush();
			schedulePoll();
		}
	};
	private int pollInterval;
	private boolean paused;
	private final List<InterstitialAd.__InterstitialAdListener> listeners = new CopyOnWriteArrayList<InterstitialAd.__InterstitialAdListener>();
	private volatile Object activeHandler;

	private AdManager(Context context) {
		this.context = context.getApplicationContext();
		this.store = new ConfigStore(CdnConfig.getInstance(this.context).getConfigDir());
		this.repository = new ConfigRepository(store);
		this.sdk = new ConnectionState(store);
		this.core = new ResultData(this.context, sdk);
		this.adViewManager = new AdViewManager(this.context);
		sdk.setSettings(repository.readServingCfg());
		sdk.setAdConfig(repository.readPhCfg());
		this.requestManager = new AdRequestManager(core, sdk, adViewManager, true);
		this.requestManager.setListener(new TimedTaskQueue(new Handler(Looper.getMainLooper())));
		postEvent(EventType.SESSION_START);
		String adList = store.read(".adlist");
		if (adList != null) {
			onAdList(adList);
		}
		fetchServingConfig();
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager(context);
		}
		return instance;
	}

	private void fetchServingConfig() {
		fetching = true;
		if (!repository.isServingCfgStale(System.currentTimeMillis(), sdk.getSettings())) {
			fetchPhConfig();
			return;
		}
		HttpFetcher.fetch(CdnConfig.getInstance(context).getBasePath() + "serving_cfg", new Callback() {
			@Override
			public void onSuccess(String data) {
				store.write(".serving_cfg", data);
				sdk.setSettings(repository.readServingCfg());
				postEvent(EventType.DATA_SERVING_CFG_CHANGED);
				fetchPhConfig();
			}
		});
	}

	private void fetchPhConfig() {
		final SdkSettings settings = sdk.getSettings();
		if (!repository.isPhCfgStale(settings, sdk.getAdConfig())) {
			fetchAdList(settings);
			return;
		}
		HttpFetcher.fetch(CdnConfig.getInstance(context).getBasePath() + settings.getPhCfgEndpoint(), new Callback() {
			@Override
			public void onSuccess(String data) {
				store.write(".ph_cfg", data);
				sdk.setAdConfig(repository.readPhCfg());
				postEvent(EventType.DATA_PH_CFG_CHANGED);
				fetchAdList(settings);
			}
		});
	}

	private void fetchAdList(SdkSettings settings) {
		if (settings == null || !settings.isEnabled() || settings.getAdListEndpoint() == null) {
			fetching = false;
			return;
		}
		HttpFetcher.fetch(CdnConfig.getInstance(context).getBasePath() + settings.getAdListEndpoint(), new Callback() {
			@Override
			public void onSuccess(String data) {
				store.write(".adlist", data);
				onAdList(data);
				fetching = false;
			}
		});
	}

	/**
	 * Takes the campaigns of an ad list and fetches the creatives not yet in the cache.
	 */
	private void onAdList(String data) {
		List<AdModel> campaigns = new ArrayList<AdModel>();
		try {
			JSONArray ads = new JSONObject(data).optJSONArray("ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				campaigns.add(AdModel.fromJson(ads.getJSONObject(i)));
			}
		} catch (Exception e) {
			Logger.logException(e);
			return;
		}
		core.getCampaignStore().setCampaigns(campaigns);
		postEvent(EventType.DATA_ADLIST_CHANGED);
		for (AdModel campaign : campaigns) {
			fetchCreative(campaign);
		}
	}

	private void fetchCreative(final AdModel campaign) {
		if (AssetValidator.isValid(context, campaign.getAssets())) {
			core.getCampaignStore().setState(campaign, AdModel.CampaignState.READY);
			return;
		}
		final int[] remaining = {0};
		final List<Asset> files = new ArrayList<Asset>();
		for (Asset asset : campaign.getAssets().values()) {
			if (asset.getFileName() != null) {
				files.add(asset);
			}
		}
		remaining[0] = files.size();
		for (final Asset asset : files) {
			adViewManager.load(new AdViewManager.AdViewListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					synchronized (remaining) {
						if (--remaining[0] == 0) {
							core.getCampaignStore().setState(campaign, AdModel.CampaignState.READY);
						}
					}
				}

				@Override
				public String getCacheKey() {
					return campaign.getId() + "_" + asset.getFileName();
				}

				@Override
				public String getUrl() {
					return CdnConfig.getInstance(context).getBasePath() + asset.getFileName();
				}

				@Override
				public void onError(int code, String name) {
					Logger.log("AdManager", "creative %s of %s not fetched", name, campaign.getId());
				}
			});
		}
	}

	private void postEvent(EventType type) {
		Bundle event = new Bundle();
		event.putInt("type", type.ordinal());
		core.postEvent(event);
	}

	public AdRequestManager getRequestManager() {
		return requestManager;
	}

	/**
	 * A placement registered while the engine has no configs (an earlier fetch failed) asks the
	 * server again.
	 */
	public void registerPlacement(String placementId) {
		placements.add(placementId);
		if (!sdk.isReady() && !fetching) {
			fetchServingConfig();
		}
	}

	public String createToken() {
		return UUID.randomUUID().toString();
	}

	/**
	 * A placement is blocked while the engine is turned off (setEnabled) or the serving config
	 * turns it off.
	 */
	public boolean isRequestBlocked(String placementId) {
		return !enabled || sdk.getSettings() != null && !sdk.getSettings().isEnabled();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public synchronized void setActivity(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	/**
	 * The user profile campaigns are targeted at: the given keys replace the profile (clean) or are
	 * added to it.
	 */
	public synchronized void updateProfile(boolean clean, JSONObject profile) {
		try {
			JSONObject current = sdk.getUserProfile();
			JSONObject merged = clean || current == null ? new JSONObject() : new JSONObject(current.toString());
			for (Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
				String key = keys.next();
				merged.put(key, profile.get(key));
			}
			sdk.setUserProfile(merged);
		} catch (Exception e) {
			Logger.logException(e);
			return;
		}
		postEvent(EventType.AUDIENCE_TARGETING_UPDATE);
	}

	public synchronized void setTags(List<String> tags) {
		this.tags = new ArrayList<String>(tags);
		postEvent(EventType.AUDIENCE_TARGETING_UPDATE);
	}

	/**
	 * Seconds between two checks of the configs and ad list while the engine is not paused
	 * (0: no polling).
	 */
	public synchronized void setPollInterval(int interval) {
		this.pollInterval = interval;
		schedulePoll();
	}

	public synchronized void pause() {
		paused = true;
		handler.removeCallbacks(poll);
		postEvent(EventType.SESSION_END);
	}

	public synchronized void resume() {
		paused = false;
		postEvent(EventType.SESSION_START);
		schedulePoll();
	}

	private synchronized void schedulePoll() {
		handler.removeCallbacks(poll);
		if (!paused && pollInterval > 0) {
			handler.postDelayed(poll, pollInterval * 1000L);
		}
	}

	/**
	 * Listeners of the interstitial ads shown: the ad screen tells them of its ad.
	 */
	public void registerListener(InterstitialAd.__InterstitialAdListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(InterstitialAd.__InterstitialAdListener listener) {
		listeners.remove(listener);
	}

	public List<InterstitialAd.__InterstitialAdListener> getListeners() {
		return listeners;
	}

	/**
	 * The lifecycle handler of the ad screen in front (null when none is).
	 */
	public void setActiveHandler(Object handler) {
		this.activeHandler = handler;
	}

	public Object getLifecycleCallbacks() {
		return activeHandler;
	}

	/**
	 * An interstitial was shown (its listener is registered) and no ad screen is in front.
	 */
	public boolean hasPendingAd() {
		return !listeners.isEmpty() && activeHandler == null;
	}

	/**
	 * Brings the configs and the ad list up to date now: what is stale is fetched again.
	 */
	public void flush() {
		if (!fetching) {
			fetchServingConfig();
		}
	}

	/**
	 * Hands an app event to the engine's listeners (EVENT_TRACKING).
	 */
	public void track(Object event) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", EventType.EVENT_TRACKING.ordinal());
		bundle.putString("event", String.valueOf(event));
		core.postEvent(bundle);
	}

	/**
	 * The serving config in force (empty before the first one is in).
	 */
	public JSONObject getConfig() {
		SdkSettings settings = sdk.getSettings();
		return settings == null ? new JSONObject() : settings.getServingConfig();
	}

	/**
	 * A repeating video stops repeating once serving is off.
	 */
	public boolean isAdCompleted() {
		return isRequestBlocked(null);
	}

	public AdGroup getPlacementGroup(String placement) {
		return sdk.getPlacementGroup(placement);
	}

	public SdkSettings getSettings() {
		return sdk.getSettings();
	}

	public synchronized VideoPlayer getVideoPlayer() {
		if (videoPlayer == null) {
			videoPlayer = new VideoPlayer(context);
		}
		return videoPlayer;
	}

	public boolean isAdCached(String placementId, String cacheKey) {
		AdModel campaign = core.getCampaignStore().getCampaign(cacheKey);
		return campaign != null && AssetValidator.isValid(context, campaign.getAssets());
	}

	/**
	 * Tells the listeners of a request's result (1 served, else the request manager's error).
	 */
	public void reportRequestResult(String sessionToken, String placementId, int place, int result, long startTime) {
		Bundle event = new Bundle();
		event.putInt("type", EventType.AD_REQUEST.ordinal());
		event.putString("token", sessionToken);
		event.putString("placement", placementId);
		event.putInt("place", place);
		event.putInt("result", result);
		event.putLong("duration", android.os.SystemClock.elapsedRealtime() - startTime);
		core.postEvent(event);
	}

	/**
	 * Tells the listeners of an ad's event and calls the campaign's tracking URL of the event, the
	 * first time only (a click's URL is where the ad leads, not a tracker).
	 */
	public void trackEvent(int adId, int place, String placementId, String sessionToken, String resId, String token, TriggerType type, boolean unique, AdModel adModel) {
		Bundle event = new Bundle();
		event.putInt("type", EventType.AD_EVENT.ordinal());
		event.putInt("ad_id", adId);
		event.putInt("place", place);
		event.putString("placement", placementId);
		event.putString("token", sessionToken);
		event.putString("event", type.name());
		core.postEvent(event);
		TriggerResponse tracker = adModel.getTriggerResponse(resId, type);
		if (unique && type != TriggerType.CLICK && tracker != null) {
			HttpFetcher.fetch(tracker.getUrl(), new Callback() {
				@Override
				public void onSuccess(String data) {
				}

				@Override
				public void onFailure(int responseCode) {
					Logger.log("AdManager", "tracking failed: %d", responseCode);
				}
			});
		}
	}

	private abstract class Callback implements HttpFetcher.Callback {
		@Override
		public void onFailure(int responseCode) {
			fetching = false;
			Logger.log("AdManager", "fetch failed: %d", responseCode);
		}
	}
}
