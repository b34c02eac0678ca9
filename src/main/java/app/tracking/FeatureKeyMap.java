/*
 * Wraps a single feature key in a string map under "featureKey". The overrides short-circuit to
 * false when handed a non-String key or value.
 */
package app.tracking;

import java.util.HashMap;

public final class FeatureKeyMap extends HashMap<String, String> {
    public FeatureKeyMap(String featureKey) {
        // The value is stored as passed, so a null featureKey yields an entry whose value is null.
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
        // Both arguments are checked before the casts, so the casts to String below cannot throw.
        if ((key != null && !(key instanceof String)) || (value != null && !(value instanceof String))) {
            return false;
        }
        return super.remove((String) key, (String) value);
    }
}
