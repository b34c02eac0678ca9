/*
 * Maps login provider strings to a fixed set of providers and decides which providers count as
 * social sign-in.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import androidx.annotation.Keep

@Keep
enum class ProviderType(val value: String) {
    GOOGLE("google"),
    FACEBOOK("facebook"),
    APPLE("apple"),
    MYSPH("sph"),
    UNKNOWN("unknown");

    /**
     * The exhaustive when makes any new entry choose explicitly between social and non-social.
     */
    fun isSocialLogin(): Boolean {
        return when (this) {
            GOOGLE,
            FACEBOOK,
            APPLE,
            -> true
            MYSPH,
            UNKNOWN,
            -> false
        }
    }

    companion object {
        /**
         * Matching ignores case, so "SPH" gives MYSPH. Null or an unmatched string gives UNKNOWN
         * rather than throwing.
         */
        fun fromString(value: String?): ProviderType {
            return ProviderType.entries.find {
                it.value.equals(value, ignoreCase = true)
            } ?: UNKNOWN
        }
    }
}
