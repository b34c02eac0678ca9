package sg.com.selsadex.platform.android.solririo.core.models

import android.app.NotificationManager

/**
 * Notification importance levels
 *
 * Maps to Android's NotificationManager importance values:
 * - [DEFAULT], [HIGH], [LOW], [MIN], [NONE], [MAX]
 */
enum class NotificationImportance {
    DEFAULT,
    HIGH,
    LOW,
    MIN,
    NONE,
    MAX;

    /**
     * Each entry maps to a distinct NotificationManager constant, so this mapping and
     * fromAndroidImportance round-trip exactly.
     */
    fun toAndroidImportance(): Int = when (this) {
        DEFAULT -> NotificationManager.IMPORTANCE_DEFAULT
        HIGH -> NotificationManager.IMPORTANCE_HIGH
        LOW -> NotificationManager.IMPORTANCE_LOW
        MIN -> NotificationManager.IMPORTANCE_MIN
        NONE -> NotificationManager.IMPORTANCE_NONE
        MAX -> NotificationManager.IMPORTANCE_MAX
    }

    companion object {
        /**
         * Converts an Android NotificationManager importance value to
         * one of [NotificationImportance]. Defaults to [DEFAULT] if
         * the provided value doesn't match any supported importance level.
         */
        fun fromAndroidImportance(importance: Int): NotificationImportance {
            // Values outside the six mapped ones, such as IMPORTANCE_UNSPECIFIED, fall back to
            // DEFAULT rather than failing.
            return entries
                .find { it.toAndroidImportance() == importance }
                ?: DEFAULT
        }
    }
}
