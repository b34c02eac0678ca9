/*
 * Builds the string map describing a variation decision for one user: user id, campaign key,
 * formatted status and the variation text. The campaign key depends on the campaign's type,
 * compared exactly with type 2.
 */
package app.tracking;

import com.wingify.models.Campaign;
import com.wingify.models.user.WingifyUserContext;

import java.util.HashMap;

import kotlin.text.StringsKt;

import common.CampaignTypes;
import common.StatusFormatter;

public final class VariationTrackingMap extends HashMap<String, String> {
    /**
     * Only type 2 campaigns use getKey; others join name and rule key with an underscore, so
     * "promo" and "r2" give "promo_r2", and a null type matches type 2 only if CampaignTypes.of(2)
     * is also null.
     */
    public VariationTrackingMap(WingifyUserContext context, Campaign campaign, int status, String variationString) {
        put("userId", context.getId());
        // Campaigns of type 2 are identified by their key, all others by name and rule key
        put("campaignKey", StringsKt.equals(campaign.getType(), CampaignTypes.of(2), false) ? campaign.getKey() : campaign.getName() + '_' + campaign.getRuleKey());
        // The status int is passed through StatusFormatter before storing, rather than through
        // String.valueOf.
        put("status", StatusFormatter.format(status));
        put("variationString", variationString);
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
        // A non-String key or value returns false before the casts, so removal never throws
        // ClassCastException.
        if ((key != null && !(key instanceof String)) || (value != null && !(value instanceof String))) {
            return false;
        }
        return super.remove((String) key, (String) value);
    }
}
