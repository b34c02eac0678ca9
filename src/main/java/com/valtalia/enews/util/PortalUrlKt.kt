/*
 * Resolves the portal URL from preferences, which can take one hop of indirection, and normalizes
 * it so it ends in a slash.
 */
package com.valtalia.enews.util

import android.content.Context
import android.content.SharedPreferences
import j9.ResourceStrings
import preferences.PreferenceStore

object PortalUrlKt {

    @JvmStatic
    fun getPortalUrl(context: Context): String {
        // The resource string is itself the name of the preference to read.
        return normalizePortalUrl(context, context.getString(ResourceStrings.key_pref_portal_url) ?: "")
    }

    @JvmStatic
    fun normalizePortalUrl(context: Context, key: String): String {
        val prefs: SharedPreferences = PreferenceStore.getPreferences(context)
        // A missing preference yields the sentinel text, not null.
        var value = prefs.getString(key, "<portal url preference not read>")
        // The portal url preference holds the key of the preference with the actual url
        if (context.getString(ResourceStrings.key_pref_portal_url) == key) {
            // The first value is used as the key for a second lookup; if that key is the sentinel
            // or is absent, the result is "".
            value = prefs.getString(value, "")
        }
        // Null or blank values collapse to the sentinel, which callers can detect by equality.
        var retVal: String = if (value == null || value.trim { it <= ' ' }.isEmpty()) {
            "<portal url preference not read>"
        } else {
            value
        }
        // The slash is added only to real values, e.g. "portal" becomes "portal/", while the
        // sentinel is returned unchanged.
        if (retVal.isNotEmpty() && !retVal.endsWith("/") &&
            retVal != "<portal url preference not read>") {
            retVal = "$retVal/"
        }
        return retVal
    }
}
