package sg.com.selsadex.platform.android.panoptes.payloadenhancer

import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGenerator
import sg.com.selsadex.platform.android.panoptes.Panoptes

/**
 * Creates a new payload enhancer.
 *
 * @param panoptes The Panoptes SDK instance.
 * @param uniqueIdGenerator The unique ID generator.
 * @param payloadEnhancementStrategies The payload enhancement strategies to use in this instance.
 */
class PayloadEnhancer(
    val panoptes: Panoptes,
    val uniqueIdGenerator: UniqueIdGenerator,
    val payloadEnhancementStrategies: List<PayloadEnhancementStrategy> = listOf(
        PseudoUserIdEnhancementStrategy(panoptes),
        SuidEnhancementStrategy(uniqueIdGenerator),
        ContentGroupEnhancementStrategy(panoptes.logger)
    )
) {

    /**
     * Adds enhancement data into a payload element.
     * @param element The element to add enhancement data to.
     */
    suspend fun enhance(element: Map<String, Any?>): Map<String, Any?> {
        // Strategies run in list order, and each one receives the previous one's output. A later
        // strategy wins when keys collide, because map plus pair replaces the value. An empty list
        // returns the element unchanged.
        return payloadEnhancementStrategies.fold(element) { acc, strategy -> strategy.enhance(acc) }
    }
}
