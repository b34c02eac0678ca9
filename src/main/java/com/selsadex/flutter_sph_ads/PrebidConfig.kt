package com.selsadex.flutter_sph_ads

/**
 * Configuration for Prebid initialization.
 */
data class PrebidConfig(
    val serverURL: String,
    val serverAccountId: String,
    val timeoutMillis: Int,
    val shareGeoLocation: Boolean,
    val debugDfpPreviewValue: String?,
)
