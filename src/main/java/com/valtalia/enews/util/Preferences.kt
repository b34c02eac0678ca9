/*
 * Reads and writes the interstitial placement and the portal URL in the default shared preferences
 * through one level of indirection: a pointer key holds the name of a second key, and that second
 * key holds the value. The setters write both keys. The by-key getters follow the pointer only
 * when asked for the pointer key itself, then normalize the result. Placements must pass
 * InterstitialHelper.isValidInterstitial, and portal URLs get a trailing slash or the not-read
 * sentinel.
 */
package com.valtalia.enews.util

import android.content.Context
import android.content.SharedPreferences

import android.preference.PreferenceManager

import com.valtalia.enews.InterstitialHelper
import com.valtalia.lib.enews.R

/**
 * SharedPreference accessors wrapping the concept of preference names and default values.
 */
object Preferences {
    // Interstitial String Preferences
    const val INTERSTITIAL_STRING_PREFERENCE_NOT_SELECTED = "<interstitial string preference not selected>"
    /**
     * Sentinel used as the first-read default and stored in place of a blank placement.
     */
    const val INTERSTITIAL_STRING_PREFERENCE_NOT_READ = "<interstitial string preference not read>"
    // Portal Url Preferences
    const val PORTAL_URL_PREFERENCE_NOT_SELECTED = "<portal url preference not selected>"
    /**
     * Sentinel for a missing or blank portal URL; getPortalUrlByKey and setPortalUrl never append
     * a slash to it.
     */
    const val PORTAL_URL_PREFERENCE_NOT_READ = "<portal url preference not read>"

    // Highly naive implementation that uses key names to determine which preferences require a lookup indirection.
    @JvmStatic
    fun getInterstitialString(context: Context): String {
        val key = context.getString(R.string.selected_placement) ?: ""
        val placementString = getInterstitialStringByKey(context, key)
        // A stored placement of NO_PLACEMENT is reported as empty, the same as an invalid one.
        return when (placementString) {
            "NO_PLACEMENT" -> ""
            else -> placementString
        }
    }

    @JvmStatic
    fun getInterstitialStringByKey(context: Context, key: String): String {
        val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        var returnValue = sharedPreferences.getString(key, INTERSTITIAL_STRING_PREFERENCE_NOT_READ)
        // When key is the pointer key, the first read gives a key name, so the second read fetches
        // the placement itself. A missing pointer yields the not-read sentinel as that name, which
        // then reads as empty.
        if (key == context.getString(R.string.selected_placement)) {
            returnValue = sharedPreferences.getString(returnValue, "")
        }
        return if (InterstitialHelper.isValidInterstitial(returnValue!!)) {
            returnValue
        } else {
            ""
        }
    }

    // Highly naive implementation that uses key names to determine which preferences require a lookup indirection.
    @JvmStatic
    fun getPortalUrl(context: Context): String {
        val key = context.getString(R.string.key_pref_portal_url) ?: ""
        return getPortalUrlByKey(context, key)
    }

    @JvmStatic
    fun getPortalUrlByKey(context: Context, key: String): String {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        var returnValue = sharedPreferences.getString(key, PORTAL_URL_PREFERENCE_NOT_READ)
        // Same indirection as for placements: with no pointer stored, the sentinel is looked up as
        // a key, returns empty, and is turned back into the sentinel just below.
        if (key == context.getString(R.string.key_pref_portal_url)) {
            returnValue = sharedPreferences.getString(returnValue, "")
        }
        if (returnValue == null || returnValue.trim { it <= ' ' }.isEmpty()) {
            returnValue = PORTAL_URL_PREFERENCE_NOT_READ
        }
        // Example: a stored "news" becomes "news/", while "news/" and the sentinel are returned
        // unchanged.
        if (returnValue.length > 0 && !returnValue.endsWith("/") && returnValue != PORTAL_URL_PREFERENCE_NOT_READ) {
            returnValue += "/"
        }
        return returnValue
    }

    @JvmStatic
    fun setInterstitialPlacementString(context: Context, placement: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        val valueToSet: String = if (placement == null || placement.trim { it <= ' ' }.isEmpty()) {
            INTERSTITIAL_STRING_PREFERENCE_NOT_READ
        } else {
            placement
        }
        InterstitialHelper.isValidInterstitial(valueToSet)

        // The pointer key is always aimed at placement_1, so the value written there is what
        // getInterstitialString later resolves.
        prefs.edit()
            .putString(context.getString(R.string.selected_placement), context.getString(R.string.placement_1))
            .putString(context.getString(R.string.placement_1), valueToSet)
            .apply()
    }

    /**
     * Setter for portal URL does some URL tidying. If the URL is null or blank,
     * PORTAL_URL_PREFERENCE_NOT_READ is stored instead, and a slash is appended to the URL if missing.
     *
     * @param context  Used to get a reference to the shared prefs.
     * @param url The URL to use.
     */
    fun setPortalUrl(context: Context, url: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        // Handles the null and blank case
        var value: String = if (url == null || url.trim { it <= ' ' }.isEmpty()) {
            PORTAL_URL_PREFERENCE_NOT_READ
        } else {
            url
        }

        // Crude URL validation - does it end in a slash, if not add one!
        if (value.length > 0 && !value.endsWith("/") && value != PORTAL_URL_PREFERENCE_NOT_READ) {
            value += "/"
        }

        // Set the value within the preferences
        prefs.edit()
            .putString(context.getString(R.string.key_pref_portal_url), context.getString(R.string.key_pref_portal_url_1))
            .putString(context.getString(R.string.key_pref_portal_url_1), value)
            .apply()
    }
}
