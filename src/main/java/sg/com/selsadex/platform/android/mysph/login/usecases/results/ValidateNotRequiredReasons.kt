/*
 * Reasons a JWT check is skipped, each with a readable text in msg.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

enum class ValidateNotRequiredReasons(val msg: String) {
    NO_TOKEN("No token available"),
    NO_LOGIN_DATA("No login data available"),
    USER_LOGGED_OUT("Login Data available but has no user sessions.")
}
