package sg.com.selsadex.platform.android.cablecar

/**
 * Entry point for the CableCar SDK.
 */
interface CableCarClient {

	/**
	 * Suspends until the user's segments are known, and returns them.
	 */
	suspend fun initialize(): Set<String>

	fun setUserId(userId: String)

	fun configure(config: CableCarConfig): CableCarClient

	fun trackEvent(event: CableCarEvent, params: Map<String, Any>)
}
