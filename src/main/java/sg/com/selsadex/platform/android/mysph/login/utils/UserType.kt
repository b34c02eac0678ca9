/*
 * User tiers derived from the LoginData user type string.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

enum class UserType {
    PAID,
    LITE,
    REGISTERED,
    ANONYMOUS
}
