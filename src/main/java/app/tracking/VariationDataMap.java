package app.tracking;

import com.wingify.models.Variation;
import com.wingify.models.user.WingifyUserContext;

import java.util.HashMap;

import kotlin.text.StringsKt;

import common.CampaignTypes;

/**
 * Describes a user's variation within a group as a string map, with the campaign key derived from
 * the campaign type. Overrides of containment and removal answer false for non-String arguments.
 */
public final class VariationDataMap extends HashMap<String, String> {
    /**
     * StringsKt.equals with ignoreCase false compares exactly and tolerates null on either side.
     * For a type other than type 2, name "checkout" and rule key "rule1" give the key
     * "checkout_rule1".
     */
    public VariationDataMap(Variation variation, int groupId, WingifyUserContext context) {
        // Campaigns of type 2 are identified by their key, all others by name and rule key
        put("campaignKey", StringsKt.equals(variation.getType(), CampaignTypes.of(2), false) ? variation.getKey() : variation.getName() + '_' + variation.getRuleKey());
        // groupId is stored as its decimal text, so 7 becomes "7".
        put("groupId", String.valueOf(groupId));
        put("userId", context.getId());
        // algo is always the empty string here; callers reading it get "" rather than a missing
        // key.
        put("algo", "");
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
