/*
 * Wraps one SharedPreferences file, reading each value with the caller's default and writing each
 * key through its own edit.
 */
package com.moengage.core.internal.storage.preference

import android.content.SharedPreferences

/** An SDK instance's key-value settings, as its modules read and write them. */
class SharedPrefHandler(private val preferences: SharedPreferences) {

    fun getString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so no
     * write result comes back.
     */
    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun removeKey(key: String) = preferences.edit().remove(key).apply()
}
