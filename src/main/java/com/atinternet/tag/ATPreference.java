/*
 * Collects the SharedPreferences file name and entry keys as string constants: AT_PREFS names the
 * file, and each other constant is a key inside it.
 */
package com.atinternet.tag;

/**
 * Hold the SharedPreferences key
 */
public class ATPreference {

    public static final String AT_PREFS = "ATPrefs";

    /**
     * Each string value is the literal key written to storage, so editing a value makes entries
     * saved under the old string unreachable.
     */
    public static final String AT_TVTRACKING_URL = "ATTVTrackingUrl";
    public static final String AT_DO_NOT_TRACK_ENABLED = "ATDoNotTrackEnabled";
    public static final String AT_LAUNCH_COUNT = "ATLaunchCount";
    public static final String AT_LAST_LAUNCH = "ATLastLaunch";
    public static final String AT_FIRST_LAUNCH_COUNT = "ATFirstLaunchCount";
    public static final String AT_FIRST_LAUNCH = "ATFirstLaunch";
    public static final String AT_DIRECT_CAMPAIGN = "ATDirectCampaign";
    public static final String AT_REMANENT_CAMPAIGN = "ATRemanentCampaign";
    public static final String AT_CRASH_DETECTED = "ATCrashDetected";
    public static final String AT_SESSION_LIFETIME = "ATSessionLifeTime";
    public static final String AT_LAST_HIT_SEND = "ATLastHitSend";
    public static final String AT_REFERRER = "ATReferrer";
    /**
     * The stored string spells Remament, unlike the constant's name, so lookups must use this
     * constant.
     */
    public static final String AT_REMANENT_PRIORITY = "ATRemamentPriority";

}
