/*
 * Reads the app's settings.json asset into a string for the settings list to parse.
 */
package com.selsadex.module.settings;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the settings screen's description, the JSON asset the host app bundles.
 */
public class SettingModuleUtil {

    public static final String SETTINGS_ASSET = "settings.json";

    public static String loadJSONFromAsset(Context context) {
        try {
            InputStream is = context.getAssets().open(SETTINGS_ASSET);
            // The buffer is sized by available() and filled by one read, then decoded as UTF-8;
            // any IOException is printed and the method returns null.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
