package sg.com.selsadex.platform.android.panoptes.dispatcher;

public abstract class PreferenceKeys {

    /**
     * Each key is built once, from a fixed name, when the class loads. The getters below return
     * these same objects.
     */
    public static final androidx.datastore.preferences.core.c_2.a_2 VISITOR_ID_KEY = androidx.datastore.preferences.core.f_2.g("visitor_id");

    public static final androidx.datastore.preferences.core.c_2.a_2 VENDOR_ID_KEY = androidx.datastore.preferences.core.f_2.g("vendor_id");

    public static final androidx.datastore.preferences.core.c_2.a_2 EMAIL_KEY = androidx.datastore.preferences.core.f_2.g("email");

    public static final androidx.datastore.preferences.core.c_2.a_2 getEMAIL_KEY() {
        return EMAIL_KEY;
    }

    public static final androidx.datastore.preferences.core.c_2.a_2 getVENDOR_ID_KEY() {
        return VENDOR_ID_KEY;
    }

    public static final androidx.datastore.preferences.core.c_2.a_2 getVISITOR_ID_KEY() {
        return VISITOR_ID_KEY;
    }
}
