/*
 * Reads cached configuration documents from a ConfigStore under fixed keys, parses them into
 * settings, ad config, geo and tag models, and judges each one's staleness against TTLs from
 * SdkSettings. Staleness uses either the store's last-updated time for a key or the parsed
 * object's own timestamp. Every reader returns null when the key is absent or parsing throws.
 */
package com.elderix.sdk.store;

import com.elderix.sdk.config.AppConfig;
import com.elderix.sdk.config.SdkSettings;
import com.elderix.sdk.model.AdConfig;
import com.elderix.sdk.model.GeoInfo;
import com.elderix.sdk.model.TagSetting;
import com.elderix.sdk.util.Logger;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONObject;

public class ConfigRepository {

    private ConfigStore store = null;

    public ConfigRepository(ConfigStore store) {
        this.store = store;
    }

    /**
     * Unlike the other checks, missing settings count as stale. Math.abs makes a clock that moved
     * backwards count too: last update 1000, timestamp 5000, TTL 3000 gives 4000 > 3000, so stale.
     */
    public boolean isServingCfgStale(long timestamp, SdkSettings settings)
    {
        if (settings == null) return true;
        long last_time = store.getLastUpdated(".serving_cfg");
        return Math.abs(timestamp - last_time) > settings.getServingCfgTtl();
    }

    /**
     * Returns false when fetching is disabled or has no endpoint. Otherwise a missing config
     * counts as timestamp 0, which is always stale.
     */
    public boolean isPhCfgStale(SdkSettings setting, AdConfig cfg)
    {
        if (setting == null || !setting.isEnabled() || setting.getPhCfgEndpoint() == null) return false;
        long cfgTimestamp = cfg == null ? 0L : cfg.getTimestamp();
        // The current clock is used with no Math.abs, so a timestamp in the future gives a
        // negative age and is never stale. Example: with a TTL of 600000, a config 700000 ms old
        // is stale.
        return System.currentTimeMillis() - cfgTimestamp > setting.getPhCfgTtl();
    }

    /**
     * Follows the same rule as isPhCfgStale: stale once the tag is older than the TTL.
     */
    public boolean isTagSettingStale(SdkSettings setting, TagSetting tag)
    {
        if (setting == null || !setting.isEnabled() || setting.getTagSettingEndpoint() == null) return false;
        long tagTimestamp = tag == null ? 0L : tag.getTimestamp();
        return System.currentTimeMillis() - tagTimestamp > setting.getTagSettingTtl();
    }

    public boolean isGeoInfoStale(long timestamp, SdkSettings setting, boolean force)
    {
        if (force) return true;
        // In this mode the enabled flag and endpoint are ignored, and missing settings fall back
        // to one hour (3600000 ms).
        if (AppConfig.fixedGeoInterval)
        {
            long interval = setting == null ? 3600000L : setting.getGeoInfoTtl();
            long last_time = store.getLastUpdated(".geographic_info");
            return Math.abs(timestamp - last_time) > interval;
        }
        else
        {
            // Otherwise disabled settings or no endpoint mean never stale, unless force was set.
            if(setting == null || !setting.isEnabled() || setting.getGeoInfoEndpoint() == null) return false;
            long last_time = store.getLastUpdated(".geographic_info");
            long ttl = setting.getGeoInfoTtl();
            return Math.abs(timestamp - last_time) > ttl;
        }
    }

    public boolean isAudienceTagsStale(long timestamp, SdkSettings setting, boolean force)
    {
        // force returns true before settings are checked, so even disabled settings report stale.
        if (force) return true;

        if(setting == null || !setting.isEnabled() ||setting.getAudienceTagsEndpoint() == null) return false;
        long last_time = store.getLastUpdated(".audience_user_tags");
        long ttl = setting.getAudienceTagsTtl();
        return Math.abs(timestamp - last_time) > ttl;
    }

    public AdConfig readPhCfg()
    {
        AdConfig adConfig = null;
        String config = store.read(".ph_cfg");
        if (config == null) return null;

        try {
            // Parse failures are swallowed and leave adConfig null, so callers cannot tell a
            // corrupt entry from a missing one; the geo and tag readers below behave the same.
            adConfig = AdConfig.parse(JSONObjectInstrumentation.init(config));
        } catch (Exception ignored) {

        }
        return adConfig;
    }

    public GeoInfo readGeoInfo()
    {
        GeoInfo geoInfo = null;
        String geo = store.read(".geographic_info");
        if (geo == null) return null;

        try {
            geoInfo = GeoInfo.parse(JSONObjectInstrumentation.init(geo));
        } catch (Exception ignored) {

        }
        return geoInfo;
    }

    public TagSetting readTagSetting() {
        TagSetting tag = null;
        String tag_s = store.read(".tag_setting");
        if (tag_s == null) return null;

        try {
         tag = TagSetting.parse(JSONObjectInstrumentation.init(tag_s));
        } catch (Exception ignored) {

        }
        return tag;
    }

    public SdkSettings readServingCfg() {
        SdkSettings settings = null;

        String serving_cfg = store.read(".serving_cfg");
        try {
            if (serving_cfg != null) {
                JSONObject cfg_json = JSONObjectInstrumentation.init(serving_cfg);
                if (AppConfig.debugEnabled) {
                    Logger.log("%s", "======ServingCfg======");
                    // Pretty-prints with an indent of 2 before parsing, so a document that later
                    // fails SdkSettings.parse is still logged.
                    Logger.log("%s", cfg_json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject)cfg_json, 2) : cfg_json.toString(2));
                    Logger.log("%s", "================");
                }
                settings = SdkSettings.parse(cfg_json);
            }
        } catch (Exception ignored) {

        }
        return settings;
    }
}
