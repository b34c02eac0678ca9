/*
 * Records how one variation of a campaign splits its traffic: campaign key, variation name, weight
 * and the start and end of its range, all as text. Overrides answer false for non-String keys or
 * values.
 */
package app.tracking;

import com.wingify.models.Campaign;
import com.wingify.models.Variation;

import java.util.HashMap;

public final class VariationMap extends HashMap<String, String> {
    public VariationMap(Campaign campaign, Variation variation) {
        put("campaignKey", campaign.getKey());
        // The variationKey entry holds the variation's name, not a separate key.
        put("variationKey", variation.getName());
        put("variationWeight", String.valueOf(variation.getWeight()));
        // Start and end range are stored through String.valueOf, so a range from 0 to 5000 is kept
        // as "0" and "5000".
        put("startRange", String.valueOf(variation.getStartRangeVariation()));
        put("endRange", String.valueOf(variation.getEndRangeVariation()));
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
