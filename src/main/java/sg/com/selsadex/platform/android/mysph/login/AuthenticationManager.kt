package sg.com.selsadex.platform.android.mysph.login

import android.content.Context
import androidx.activity.ComponentActivity
import kotlin.time.Duration
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendSessionResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.JwtValidateResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LogoutResult

/** Login, session and token calls of the login manager. */
interface AuthenticationManager {
    suspend fun getLoginData(): LoginData?

    fun getCachedLoginData(): LoginData?

    /**
     * Opens LoginActivity (the login links the purchases of [purchaseIds]); the callback gets success, or
     * the failure / UserCanceledException.
     */
    fun startLoginActivity(activity: ComponentActivity, purchaseIds: List<String>? = null, callback: (Result<Unit>) -> Unit)

    suspend fun extendSession(orderIds: List<String>? = null): ExtendSessionResult

    suspend fun logout(): LogoutResult

    /** onInvalidToken runs when the backend rejects the token (the login data is cleared). */
    suspend fun validateJwtToken(context: Context, onInvalidToken: () -> Unit): JwtValidateResult

    /** The stored JWT when it lives at least minTtl more, else the JWT of a renewed session. */
    suspend fun getLiveJwtToken(minTtl: Duration): String

    fun updateConfig(pushId: String, deviceId: String)
}
