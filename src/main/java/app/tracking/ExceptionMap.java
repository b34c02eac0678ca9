/*
 * Turns an exception into a two-entry string map recording the request method and the exception
 * text. The overrides answer false for non-String keys or values instead of searching.
 */
package app.tracking;

import java.util.HashMap;

public final class ExceptionMap extends HashMap<String, String> {
    public ExceptionMap(Exception e) {
        // The method entry is always "POST", taken from HttpMethod, whatever exception is passed.
        put("method", HttpMethod.POST.getMethodName());
        // Exception.toString gives the class name, followed by ": " and the message when one
        // exists; e must not be null.
        put("err", e.toString());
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
