/*
 * A closed set of login outcomes: success, failure carrying a message, or cancellation.
 */
package sg.com.selsadex.platform.android.mysph.login.views

sealed class LoginActivityResponse {
    data object Success : LoginActivityResponse()
    data class Failure(val message: String) : LoginActivityResponse()
    data object Canceled : LoginActivityResponse()
}
