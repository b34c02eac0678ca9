/*
 * Converts between a Boolean and the stored topic value codes in both directions; storage compares
 * against the value strings, not the enum names.
 */
package sg.com.selsadex.platform.android.solririo.core.storage

/**
 * Values stored for internal topics.
 */
enum class InternalTopicValues(val value: String) {
    ENABLED("1"),
    DISABLED("0");

    companion object {
        fun toBoolean(value: InternalTopicValues): Boolean {
            return when(value) {
                ENABLED -> true
                DISABLED -> false
            }
        }

        fun toValue(enabled: Boolean): InternalTopicValues {
            return if (enabled) ENABLED else DISABLED
        }
    }
}
