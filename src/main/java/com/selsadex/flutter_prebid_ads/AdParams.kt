/*
 * Holds splash-ad settings that Gson decodes from the JSON string passed to loadSplashAd. Gson
 * leaves sizes and customTargets null when the JSON has none.
 */
package com.selsadex.flutter_prebid_ads

data class AdParams(
    val adUnitId: String,
    val placementId: String,
    val sizes: List<String>?,
    val device: String,
    val minInterval: Double,
    val customTargets: Map<String, Any>?
)
