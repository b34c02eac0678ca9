package sg.com.selsadex.platform.android.commonutil.uniqueidgen

/**
 * Common interface for unique ID generation. All calls suspend.
 */
interface UniqueIdGenerator {
	/** A new id: the vendor-scoped one, or this installation's stored one when that is not had. */
	suspend fun generateId(): ScopedId

	/** The id generated first in this process, reused after. */
	suspend fun getOrCreateId(): ScopedId

	suspend fun adsScoped(): String

	suspend fun vendorScoped(): ScopedId

	/** The id stored for this app installation, created on first use. */
	suspend fun appStorageScoped(): String
}
