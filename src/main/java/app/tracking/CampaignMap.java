/*
 * Builds a string-to-string map that identifies one campaign for one user, filled once in the
 * constructor. The overridden lookups and removal reject non-String arguments up front instead of
 * passing them to HashMap.
 */
package app.tracking;

import com.wingify.models.Settings;

import java.util.HashMap;

public final class CampaignMap extends HashMap<String, String> {
    public CampaignMap(Settings settings, String userId, int campaignId) {
        // The account id is stored as text through String.valueOf, so an id of 42 is kept as "42".
        put("accountId", String.valueOf(settings.getAccountId()));
        put("userId", userId);
        put("campaignId", String.valueOf(campaignId));
    }

    @Override // java.util.Map
    public final boolean containsKey(Object key) {
        // A null key still reaches HashMap, which permits null keys; any other non-String key
        // answers false.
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
