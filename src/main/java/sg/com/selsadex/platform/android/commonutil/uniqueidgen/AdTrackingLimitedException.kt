package sg.com.selsadex.platform.android.commonutil.uniqueidgen

/**
 * Thrown when the user has limited ad tracking with the given service.
 */
class AdTrackingLimitedException(
    val service: AdTrackingService,
    message: String,
) : IllegalStateException(message) {
    enum class AdTrackingService {
        GOOGLE_PLAY_SERVICES,
        HUAWEI_MOBILE_SERVICES,
    }
}
