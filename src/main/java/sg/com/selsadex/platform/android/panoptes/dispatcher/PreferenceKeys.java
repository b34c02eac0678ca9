package sg.com.selsadex.platform.android.panoptes.dispatcher;

public abstract class PreferenceKeys {

    /**
     * Each key is built once, from a fixed name, when the class loads. The getters below return
     * these same objects.
     */
    public static final androidx.datastore.preferences.core.Preferences.Key VISITOR_ID_KEY = androidx.datastore.preferences.core.PreferencesKeys.stringKey("visitor_id");

    public static final androidx.datastore.preferences.core.Preferences.Key VENDOR_ID_KEY = androidx.datastore.preferences.core.PreferencesKeys.stringKey("vendor_id");

    public static final androidx.datastore.preferences.core.Preferences.Key EMAIL_KEY = androidx.datastore.preferences.core.PreferencesKeys.stringKey("email");

    public static final androidx.datastore.preferences.core.Preferences.Key getEMAIL_KEY() {
        return EMAIL_KEY;
    }

    public static final androidx.datastore.preferences.core.Preferences.Key getVENDOR_ID_KEY() {
        return VENDOR_ID_KEY;
    }

    public static final androidx.datastore.preferences.core.Preferences.Key getVISITOR_ID_KEY() {
        return VISITOR_ID_KEY;
    }
}
