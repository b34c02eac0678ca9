package com.selsadex.flutter_sph_ads

import org.prebid.mobile.api.data.InitializationStatus

/**
 * Whether the Prebid SDK is ready: set by the SDK's initialisation answer, or to false when a
 * Prebid configuration is refused. Until the SDK is ready, ad loads go on without Prebid.
 */
object SdkStatus {
    @Volatile
    private var prebidReady = false

    fun setPrebidReady(ready: Boolean) {
        prebidReady = ready
    }

    fun onPrebidInitialized(status: InitializationStatus) {
        setPrebidReady(status != InitializationStatus.FAILED)
    }

    fun awaitPrebidReady(onReady: () -> Unit, onUnavailable: () -> Unit) {
        if (prebidReady) onReady() else onUnavailable()
    }
}
