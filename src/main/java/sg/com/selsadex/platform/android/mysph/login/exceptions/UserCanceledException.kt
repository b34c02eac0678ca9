/*
 * Exception for a user cancel, with an optional message that defaults to null.
 */
package sg.com.selsadex.platform.android.mysph.login.exceptions

class UserCanceledException(message: String? = null) : Exception(message)
