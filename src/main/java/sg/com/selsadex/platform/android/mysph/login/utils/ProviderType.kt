/*
 * Sign-in providers keyed by lowercase string values. fromString matches without regard to case,
 * so "Google" gives GOOGLE, and null or unknown input gives UNKNOWN.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

import androidx.annotation.Keep

@Keep
enum class ProviderType(val value: String) {
    GOOGLE("google"),
    FACEBOOK("facebook"),
    APPLE("apple"),
    MYSPH("sph"),
    UNKNOWN("unknown");

    val isSocialLogin: Boolean
        get() = when (this) {
            // Only GOOGLE, FACEBOOK and APPLE count as social.
            MYSPH, UNKNOWN -> false
            else -> true
        }

    companion object {
        fun fromString(value: String?) = ProviderType.entries.find { it.value.equals(value, true) } ?: UNKNOWN
    }
}
