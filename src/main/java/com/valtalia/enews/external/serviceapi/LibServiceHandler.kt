package com.valtalia.enews.external.serviceapi

import android.content.Context

/**
 * A service the host app implements for the reader library (sharing, interstitials, ...).
 */
interface LibServiceHandler {
    /** Called once the library has started (CCIApplication.init). */
    fun initialize(context: Context)
}
