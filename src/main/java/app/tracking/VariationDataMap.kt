/*
 * Builds the detail map for a stored experiment variation at construction: the variation name,
 * user id, experimentKey and the fixed experimentType "experiment".
 */
package app.tracking

import com.wingify.models.Storage
import com.wingify.models.Variation
import com.wingify.models.user.WingifyUserContext

internal class VariationDataMap(
    variation: Variation,
    eventParams: WingifyUserContext,
    storage: Storage,
) : HashMap<String?, String?>() {
    init {
        put("variationKey", variation.name)
        put("userId", eventParams.id)
        put("experimentType", "experiment")
        put("experimentKey", storage.experimentKey)
    }
}
