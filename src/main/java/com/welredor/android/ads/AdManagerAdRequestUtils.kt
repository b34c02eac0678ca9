package com.welredor.android.ads

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.welredor.android.Welredor

object AdManagerAdRequestUtils {
    /** Targeting key holding the cohorts the backend last placed the user in. */
    const val COHORTS_KEY = "wr_cohorts"

    /** Adds the user's cohorts to the request; nothing when there are none yet. */
    @JvmStatic
    fun addWelredorTargeting(builder: AdManagerAdRequest.Builder, welredor: Welredor): AdManagerAdRequest.Builder {
        val cohorts = welredor.cohorts
        if (cohorts.isNotEmpty()) builder.addCustomTargeting(COHORTS_KEY, cohorts)
        return builder
    }
}
