package com.selsadex.flutter_sph_ads

import com.google.android.gms.ads.AdSize
import org.prebid.mobile.BannerAdUnit

/**
 * Constructs Prebid [BannerAdUnit]s from a placement ID and the
 * advertised ad sizes.
 */
object PrebidAdUnitBuilder {

    fun buildAdUnit(placementId: String, adSizes: List<AdSize>): BannerAdUnit {
        // Primary size is 0x0; every advertised size is registered as an
        // additional size.
        val adUnit = BannerAdUnit(placementId, 0, 0)
        for (size in adSizes) {
            // 1x1 entries are not registered as Prebid sizes.
            if (size.width == 1 && size.height == 1) {
                // Skip 1x1 sizes.
                continue
            }
            adUnit.addAdditionalSize(size.width, size.height)
        }
        return adUnit
    }
}
