/*
 * Records which experiment a stored entry belongs to and which user it is for, as a string map.
 * The constructor reads the experiment key from storage and the id from the user context.
 */
package app.tracking;

import com.wingify.models.Storage;
import com.wingify.models.user.WingifyUserContext;

import java.util.HashMap;

public final class ExperimentStorageMap extends HashMap<String, String> {
    /**
     * Both storage and context must be non-null, since a method is called on each.
     */
    public ExperimentStorageMap(Storage storage, WingifyUserContext context) {
        put("campaignKey", storage.getExperimentKey());
        put("userId", context.getId());
    }

    @Override // java.util.Map
    public final boolean containsKey(Object key) {
        // A key that is neither null nor a String cannot be present, so false is returned without
        // asking HashMap.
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
