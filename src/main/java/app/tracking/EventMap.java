/*
 * Collects an event name, account id and user id into a string map, filled once in the
 * constructor. Lookup and removal overrides answer false at once for any non-String key or value.
 */
package app.tracking;

import com.wingify.models.Settings;

import java.util.HashMap;

public final class EventMap extends HashMap<String, String> {
    /**
     * Settings must be non-null because getAccountId is called on it; eventName and userId are
     * stored exactly as passed.
     */
    public EventMap(String eventName, Settings settings, String userId) {
        put("eventName", eventName);
        put("accountId", String.valueOf(settings.getAccountId()));
        put("userId", userId);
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

    /**
     * Removal requires both arguments to be String or null; a mismatch on either returns false and
     * leaves the map unchanged.
     */
    @Override // java.util.HashMap, java.util.Map
    public final boolean remove(Object key, Object value) {
        if ((key != null && !(key instanceof String)) || (value != null && !(value instanceof String))) {
            return false;
        }
        return super.remove((String) key, (String) value);
    }
}
