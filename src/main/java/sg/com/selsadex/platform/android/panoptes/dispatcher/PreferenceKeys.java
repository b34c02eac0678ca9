/*
 * Defines shared DataStore preference keys for string values stored under the names visitor_id,
 * vendor_id and email, exposed both as constants and through static getters.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher;

public abstract class PreferenceKeys {

    /**
     * DataStore keys compare by name, so any other key built with this same name reads and writes
     * this same entry.
     */
    public static final androidx.datastore.preferences.core.Preferences.Key<String> VISITOR_ID_KEY = androidx.datastore.preferences.core.PreferencesKeys.stringKey("visitor_id");

    public static final androidx.datastore.preferences.core.Preferences.Key<String> VENDOR_ID_KEY = androidx.datastore.preferences.core.PreferencesKeys.stringKey("vendor_id");

    public static final androidx.datastore.preferences.core.Preferences.Key<String> EMAIL_KEY = androidx.datastore.preferences.core.PreferencesKeys.stringKey("email");

    public static final androidx.datastore.preferences.core.Preferences.Key<String> getEMAIL_KEY() {
        return EMAIL_KEY;
    }

    public static final androidx.datastore.preferences.core.Preferences.Key<String> getVENDOR_ID_KEY() {
        return VENDOR_ID_KEY;
    }

    public static final androidx.datastore.preferences.core.Preferences.Key<String> getVISITOR_ID_KEY() {
        return VISITOR_ID_KEY;
    }
}
