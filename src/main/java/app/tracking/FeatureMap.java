/*
 * Gathers account id, user id and feature key into a string map for one feature lookup. Overridden
 * containment and removal checks answer false for non-String arguments instead of delegating.
 */
package app.tracking;

import com.wingify.models.Settings;

import java.util.HashMap;

public final class FeatureMap extends HashMap<String, String> {
    public FeatureMap(Settings settings, String userId, String featureKey) {
        // String.valueOf makes the account id text; settings must be non-null for getAccountId.
        put("accountId", String.valueOf(settings.getAccountId()));
        put("userId", userId);
        put("featureKey", featureKey);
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
