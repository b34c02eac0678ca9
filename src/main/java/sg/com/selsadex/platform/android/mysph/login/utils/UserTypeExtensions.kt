/*
 * Classifies a possibly null LoginData into a UserType and derives subscriber status from that
 * tier.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

internal val LoginData?.userType: UserType
    get() {
        // A null LoginData and a null userType string both yield ANONYMOUS.
        val userType = this?.userType ?: return UserType.ANONYMOUS
        return when {
            userType.equals("reg_nonsub", ignoreCase = true) -> {
                UserType.REGISTERED
            }

            // The enum name plus its suffix is compared ignoring case, so "bt_premium" gives PAID
            // and "ZB_Lite" gives LITE. Strings that match nothing give ANONYMOUS.
            PubAbbreviation.entries.any {
                userType.equals("${it}_premium", ignoreCase = true)
            } -> {
                UserType.PAID
            }

            PubAbbreviation.entries.any {
                userType.equals("${it}_lite", ignoreCase = true)
            } -> {
                UserType.LITE
            }

            else -> {
                UserType.ANONYMOUS
            }
        }
    }

/**
 * Only PAID and LITE count as subscribers.
 */
internal val LoginData?.isSubscriber: Boolean
    get() = userType.run { this == UserType.PAID || this == UserType.LITE }
