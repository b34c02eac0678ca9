/*
 * Builds the string map for a visitor-property sync: a fixed event name plus the account and user
 * ids. The overrides answer false for non-String keys or values.
 */
package app.tracking;

import com.wingify.models.Settings;

import java.util.HashMap;

public final class SyncVisitorPropMap extends HashMap<String, String> {
    public SyncVisitorPropMap(Settings settings, String userID) {
        // This literal matches the string of EventName.VWO_SYNC_VISITOR_PROP but is written out
        // here, so changing one does not change the other.
        put("eventName", "vwo_syncVisitorProp");
        put("accountId", String.valueOf(settings.getAccountId()));
        // userID is stored as passed, including null.
        put("userId", userID);
    }

    @Override // java.util.Map
    public final boolean containsKey(Object key) {
        if (key != null && !(key instanceof String)) {
            return false;
        }
        return super.containsKey((String) key);
    }

    @Override // java.util.Map
    public final boolean containsValue(Object value) {
        if (value != null && !(value instanceof String)) {
            return false;
        }
        return super.containsValue((String) value);
    }

    @Override // java.util.HashMap, java.util.Map
    public final boolean remove(Object key, Object value) {
        if ((key != null && !(key instanceof String)) || (value != null && !(value instanceof String))) {
            return false;
        }
        return super.remove((String) key, (String) value);
    }
}
