/*
 * Logout outcome; both Error fields are nullable, so either may be absent.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

sealed class LogoutResult {
    data object Success : LogoutResult()
    data class Error(val message: String? = "", val code: Int? = null) : LogoutResult()
}
