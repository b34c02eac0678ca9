package sg.com.selsadex.platform.android.panoptes.extensions.analytics

/**
 * The visitor categories the app's payloads carry under visitorCategory.
 */
enum class VisitorCategory(val value: String) {
    ANONYMOUS("anonymous"),
    REGISTERED("registered"),
    SUBSCRIBER("subscriber"),
    IAP("iap"),
    IAP_SUBSCRIBER("iap_subscriber"),
    UNKNOWN("unknown");

    companion object {
        /** Case is ignored; an unmatched value gives UNKNOWN. */
        fun fromString(value: String): VisitorCategory =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
