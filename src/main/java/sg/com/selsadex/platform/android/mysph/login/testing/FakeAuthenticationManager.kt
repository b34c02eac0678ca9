package sg.com.selsadex.platform.android.mysph.login.testing

import android.content.Context
import androidx.activity.ComponentActivity
import kotlin.time.Duration
import org.jetbrains.annotations.TestOnly
import sg.com.selsadex.platform.android.mysph.login.AuthenticationManager
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendSessionResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.JwtValidateResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LogoutResult

/** Test double of [AuthenticationManager] (for [sg.com.selsadex.platform.android.iaplinker.testing.FakeIAPLinker]): answers with the values a test sets. */
@TestOnly
class FakeAuthenticationManager : AuthenticationManager {
    var loginData: LoginData? = null
    var loginResult: Result<Unit> = Result.success(Unit)

    override suspend fun getLoginData(): LoginData? = loginData

    override fun getCachedLoginData(): LoginData? = loginData

    override fun startLoginActivity(activity: ComponentActivity, purchaseIds: List<String>?, callback: (Result<Unit>) -> Unit) =
        callback(loginResult)

    override suspend fun extendSession(orderIds: List<String>?): ExtendSessionResult =
        loginData?.let { ExtendSessionResult.Success(it) } ?: ExtendSessionResult.Error.NoLoginData

    override suspend fun logout(): LogoutResult {
        loginData = null
        return LogoutResult.Success
    }

    override suspend fun validateJwtToken(context: Context, onInvalidToken: () -> Unit): JwtValidateResult = JwtValidateResult.ValidToken

    override suspend fun getLiveJwtToken(minTtl: Duration): String = loginData?.token.orEmpty()

    override fun updateConfig(pushId: String, deviceId: String) {}
}
