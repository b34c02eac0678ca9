package sg.com.selsadex.platform.android.panoptes.payloadenhancer

interface PayloadEnhancementStrategy {
    /**
     * Returns the map with this strategy's data added.
     */
    suspend fun enhance(map: Map<String, Any?>): Map<String, Any?>
}
