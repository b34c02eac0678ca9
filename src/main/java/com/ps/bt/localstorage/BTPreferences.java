/*
 * Keeps one process-wide wrapper around a single private SharedPreferences file, and reads and
 * writes string and boolean values by key. Writes go through apply, so later reads already see
 * them while the disk write happens in the background.
 */
package com.ps.bt.localstorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older app's settings (text size, push switch), kept in one preferences file.
 */
public class BTPreferences {

    private static BTPreferences instance;

    private final SharedPreferences preferences;

    private BTPreferences(Context context) {
        // Holds the application context, not the activity that first asked for the instance.
        preferences = context.getApplicationContext().getSharedPreferences("BTPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two first calls cannot both create an instance; later calls ignore the
     * context they pass.
     */
    public static synchronized BTPreferences getInsance(Context context) {
        if (instance == null) {
            instance = new BTPreferences(context);
        }
        return instance;
    }

    /** An unset string reads as an empty string. */
    public String getStringPreference(String key) {
        return preferences.getString(key, "");
    }

    public void saveStringPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanPreference(String key) {
        // An unset flag reads as false.
        return preferences.getBoolean(key, false);
    }
}
