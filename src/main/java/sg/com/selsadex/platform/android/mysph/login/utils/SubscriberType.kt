/*
 * Maps integer codes to subscriber kinds, and toType returns NON_SUBSCRIBER for any unmatched
 * code, such as 7.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

enum class SubscriberType(
    private val value: Int
) {
    NON_SUBSCRIBER(0),
    PRINT(1),
    DIGITAL(2),
    IAP(3);

    companion object {
        fun toType(value: Int) = entries.find { it.value == value } ?: NON_SUBSCRIBER
    }
}
