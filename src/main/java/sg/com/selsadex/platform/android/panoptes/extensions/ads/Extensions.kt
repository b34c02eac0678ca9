/*
 * Adds a blocking helper that asks the Neuron analytics service for the user's ad-targeting
 * segments. Because runBlocking holds the calling thread until handleAction returns, calling it on
 * the main thread blocks that thread. A result that is not a Set gives an empty set, and
 * non-string elements are dropped. Any Throwable is logged and also gives an empty set.
 */
package sg.com.selsadex.platform.android.panoptes.extensions.ads

import kotlinx.coroutines.runBlocking
import sg.com.selsadex.platform.android.panoptes.Panoptes
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction

/**
 * Gets the user segments for ad targeting.
 */
fun Panoptes.getUserSegments(): Set<String> = runBlocking {
    try {
        val userSegments = handleAction(
            PanoptesAction.GetUserSegments,
            AnalyticsServiceType.Neuron
        ) as? Set<*>

        (userSegments?.filterIsInstance<String>()?.toSet() ?: emptySet<String>()).also {
            logger.tag("PanoptesGetUserSegments").info("Retrieved user segments for ad targeting: $it")
        }
    } catch (e: Throwable) {
        logger.tag("PanoptesGetUserSegments").error(e, "Failed to get user segments for ad targeting")
        emptySet()
    }
}
