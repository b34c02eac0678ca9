/*
 * Wraps an error's message in a one-entry string map under the key "err". The overrides answer
 * false for non-String arguments instead of searching.
 */
package app.tracking;

import java.util.HashMap;

import common.ErrorDetails;

public final class ErrorMap extends HashMap<String, String> {
    public ErrorMap(ErrorDetails errorDetails) {
        // The conditional guards errorDetails itself being null, so message is read only when
        // there is an object to read it from.
        put("err", String.valueOf(errorDetails == null ? null : errorDetails.message));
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
