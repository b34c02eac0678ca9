/*
 * Holds one process-wide, mutable composable slot for quota-exceeded content, which stays null
 * until something assigns it.
 */
package sg.com.selsadex.platform.android.mysph.login.views

import androidx.compose.runtime.Composable

object CustomContentHolder {
    var quotaExceededContent: (@Composable () -> Unit)? = null
}
