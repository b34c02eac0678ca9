package sg.com.selsadex.platform.android.commonutil.uniqueidgen

/**
 * Exception thrown when the advertising ID is unavailable.
 */
class AdTrackingUnknownException(message: String) : IllegalStateException(message)
