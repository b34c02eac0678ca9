package sg.com.selsadex.platform.android.panoptes.payloadenhancer

import sg.com.selsadex.platform.android.panoptes.Panoptes
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey

/**
 * Creates a new pseudo user ID enhancement strategy.
 *
 * @param panoptes The Panoptes SDK instance.
 */
class PseudoUserIdEnhancementStrategy(private val panoptes: Panoptes): PayloadEnhancementStrategy {

    /**
     * The pseudo user ID as cached by this instance.
     */
    private var cachedPseudoUserId: String? = null

    override suspend fun enhance(map: Map<String, Any?>): Map<String, Any?> {
        // The service is asked only once per instance. A null or non-String answer is cached as an
        // empty string, so it is never fetched again.
        if(cachedPseudoUserId == null) {
            cachedPseudoUserId = panoptes.handleAction(
                PanoptesAction.GetPseudoUserId,
                AnalyticsServiceType.GoogleAnalytics
            ) as? String ?: ""
        }

        return map + (InternalPayloadKey.PseudoUserId.key to (cachedPseudoUserId ?: ""))
    }
}
