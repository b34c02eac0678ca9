/*
 * Launches LoginActivity through the Activity Result API and maps its finish to a
 * LoginActivityResponse. createIntent packs the optional Input into extras under the companion
 * keys, and parseResult reads the result code and, for RESULT_OK, the success flag and the payload
 * extra.
 */
package sg.com.selsadex.platform.android.mysph.login.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import sg.com.selsadex.platform.android.mysph.login.LoginFlowConfig

class LoginActivityContract : ActivityResultContract<LoginActivityContract.Input?, LoginActivityResponse>() {

    companion object {
        const val LOGIN_REQUEST_SUCCEEDED = "login-request-succeeded"
        const val LOGIN_FLOW_CONFIG = "login-flow-config"
        const val LOGIN_REQUEST_RESULT_PAYLOAD = "login-request-result-payload"
        const val LOGIN_REQUEST_ERROR_MESSAGE = "login-request-error-message"
        const val LOGIN_REQUEST_ORDER_IDS = "login-request-order-ids"
    }

    data class Input(
        val loginFlowConfig: LoginFlowConfig = LoginFlowConfig(),
        val orderIds: List<String>? = null,
    )

    override fun createIntent(context: Context, input: Input?): Intent {
        return Intent(context, LoginActivity::class.java).apply {
            // A null Input adds no extras at all.
            input?.let { inputData ->
                putExtra(LOGIN_FLOW_CONFIG, inputData.loginFlowConfig)
                // The list is copied into an ArrayList because this extra takes one; a null
                // orderIds stores a null under the key.
                putStringArrayListExtra(LOGIN_REQUEST_ORDER_IDS, inputData.orderIds?.let { ArrayList(it) })
            }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): LoginActivityResponse {
        return when (resultCode) {
            Activity.RESULT_OK -> {
                // A missing intent or a missing flag counts as failure, so RESULT_OK alone does
                // not mean success.
                val requestSucceeded = intent?.getBooleanExtra(LOGIN_REQUEST_SUCCEEDED, false)
                if (requestSucceeded == true) {
                    LoginActivityResponse.Success
                } else {
                    // The failure text comes from the payload extra and falls back to a fixed
                    // message when it or the intent is absent.
                    val errorMessage = intent?.getStringExtra(LOGIN_REQUEST_RESULT_PAYLOAD)
                        ?: "Login activity failed with no error message"
                    LoginActivityResponse.Failure(errorMessage)
                }
            }
            // Any other code becomes a Failure naming it, so 5 gives "Login activity finished with
            // result code:5".
            Activity.RESULT_CANCELED -> LoginActivityResponse.Canceled
            else -> LoginActivityResponse.Failure("Login activity finished with result code:$resultCode")
        }
    }
}
