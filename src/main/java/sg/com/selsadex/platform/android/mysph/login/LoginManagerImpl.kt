package sg.com.selsadex.platform.android.mysph.login

import android.content.Context
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import java.io.IOException
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.mysph.login.analytics.AnalyticsLogger
import sg.com.selsadex.platform.android.mysph.login.backend.api.LoginHandlerBuilder
import sg.com.selsadex.platform.android.mysph.login.backend.api.LoginHandlerBuilderFactory
import sg.com.selsadex.platform.android.mysph.login.backend.api.ResponseStatus
import sg.com.selsadex.platform.android.mysph.login.backend.data.IapOrder
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.backend.data.LogoutRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.MailingData
import sg.com.selsadex.platform.android.mysph.login.backend.data.OAuthLoginRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.ExtendWithPurgeRequest
import sg.com.selsadex.platform.android.mysph.login.backend.data.QuotaExceededData
import sg.com.selsadex.platform.android.mysph.login.backend.data.Session
import sg.com.selsadex.platform.android.mysph.login.backend.interceptors.JwtTokenInterceptor
import sg.com.selsadex.platform.android.mysph.login.backend.usecase.RenewTokenResponseHandler
import sg.com.selsadex.platform.android.mysph.login.exceptions.UserCanceledException
import sg.com.selsadex.platform.android.mysph.login.storage.BiometricEnrollmentStatus
import sg.com.selsadex.platform.android.mysph.login.storage.BiometricEnrollmentStatusImpl
import sg.com.selsadex.platform.android.mysph.login.storage.CredentialStorage
import sg.com.selsadex.platform.android.mysph.login.storage.CredentialStorageImpl
import sg.com.selsadex.platform.android.mysph.login.storage.STORE_NAME_ENCRYPTED_SHARED_PREF
import sg.com.selsadex.platform.android.mysph.login.storage.legacy.EncryptedPrefStorage
import sg.com.selsadex.platform.android.mysph.login.storage.legacy.MigrationCallback
import sg.com.selsadex.platform.android.mysph.login.storage.legacy.MigrationHandler
import sg.com.selsadex.platform.android.mysph.login.storage.upgrade.UpgradeHandler
import sg.com.selsadex.platform.android.mysph.login.usecases.BiometricHelper
import sg.com.selsadex.platform.android.mysph.login.usecases.ClearUserLogin
import sg.com.selsadex.platform.android.mysph.login.usecases.ExtendSession
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricEnrollmentResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendSessionResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendWithPurgeResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.GetDevicesResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.JwtValidateResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LoginResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LogoutResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ValidateNotRequiredReasons
import sg.com.selsadex.platform.android.mysph.login.views.LoginActivityContract
import sg.com.selsadex.platform.android.mysph.login.views.LoginActivityResponse
import sg.com.selsadex.platform.android.mysph.login.views.biometric.BiometricDialogFactory
import sg.com.selsadex.platform.android.mysph.login.views.biometric.DefaultBiometricDialogFactory

/**
 * The login manager. Creating it makes it the process's one manager: the use cases and the login
 * screen take their storage, backend and dialogs from the companion. Legacy credentials are
 * migrated and the backend upgrade status recorded when it is created.
 */
class LoginManagerImpl(
    private val context: Context,
    loginConfig: LoginConfig,
    biometricDialogFactory: BiometricDialogFactory = DefaultBiometricDialogFactory(),
    private val logger: AndroidLogger = TimberLogger(),
    credentialStorage: CredentialStorage = CredentialStorageImpl(context.applicationContext),
    enableLogger: Boolean = false,
) : LoginManager {

    companion object {
        private const val LOG_TAG = "Login.LoginManager"

        lateinit var credentialStorage: CredentialStorage
        lateinit var biometricEnrollmentStatus: BiometricEnrollmentStatus
        lateinit var biometricHelper: BiometricHelper
        lateinit var biometricDialogFactory: BiometricDialogFactory
        internal lateinit var loginConfig: LoginConfig
        internal lateinit var loginHandlerBuilder: LoginHandlerBuilder
        internal lateinit var instance: LoginManagerImpl
    }

    internal var analyticsLogger: AnalyticsLogger? = null
        private set

    init {
        Companion.loginConfig = loginConfig
        Companion.credentialStorage = credentialStorage
        Companion.biometricDialogFactory = biometricDialogFactory
        biometricEnrollmentStatus = BiometricEnrollmentStatusImpl(context.applicationContext)
        biometricHelper = BiometricHelper(context.applicationContext, logger)
        loginHandlerBuilder = LoginHandlerBuilderFactory().createLoginHandlerBuilder(
            jwtTokenInterceptor = JwtTokenInterceptor(credentialStorage, RenewTokenResponseHandler { ExtendSession(logger) }),
            loginConfig = loginConfig,
            enableLogger = enableLogger,
        )
        instance = this
        runBlocking { migrate() }
    }

    private suspend fun migrate() {
        val migrationHandler = MigrationHandler(logger)
        val legacy = EncryptedPrefStorage(context, STORE_NAME_ENCRYPTED_SHARED_PREF)
        runCatching {
            migrationHandler.migrateToDatastore(credentialStorage, object : MigrationCallback {
                override fun toLoginData(): LoginData? = if (legacy.hasData()) legacy.retrieveLoginData() else null
                override fun onSuccess() {}
                override fun onSkipped() {}
            }, logger)
            migrationHandler.migrateBiometricToDatastore(biometricEnrollmentStatus, {
                if (legacy.hasData()) legacy.retrieveBiometricStatus() else BiometricEnrollmentStatus.Status.NOT_REQUESTED
            }, logger)
        }.onFailure { logger.tag(LOG_TAG).error(it, "Legacy migration failed") }
        UpgradeHandler(logger).determineStatus(context, loginConfig.backendServiceRoute)
    }

    override fun setAnalyticsLogger(analyticsLogger: AnalyticsLogger) {
        this.analyticsLogger = analyticsLogger
    }

    override suspend fun getLoginData(): LoginData? = credentialStorage.getData()

    override fun getCachedLoginData(): LoginData? = credentialStorage.getCachedData()

    override fun startLoginActivity(activity: ComponentActivity, purchaseIds: List<String>?, callback: (Result<Unit>) -> Unit) {
        lateinit var launcher: androidx.activity.result.ActivityResultLauncher<LoginActivityContract.Input?>
        launcher = activity.activityResultRegistry.register(
            "mysph-login-" + UUID.randomUUID(),
            LoginActivityContract(),
        ) { response ->
            launcher.unregister()
            callback(
                when (response) {
                    LoginActivityResponse.Success -> Result.success(Unit)
                    LoginActivityResponse.Canceled -> Result.failure(UserCanceledException("Login cancelled"))
                    is LoginActivityResponse.Failure -> Result.failure(Exception(response.message))
                }
            )
        }
        launcher.launch(LoginActivityContract.Input(loginConfig.defaultLoginFlowConfig, purchaseIds))
    }

    /** Exchanges the auth code of the login page's redirect for the login data, and stores it. */
    internal suspend fun login(authCode: String, orderIds: List<String>? = null): LoginResult {
        if (authCode.isBlank()) return LoginResult.Error.AuthCodeMissing
        val request = OAuthLoginRequest.make(loginConfig, orderIds?.let { IapOrder(correlationId = it) })
            .copy(authCode = authCode)
        val response = try {
            loginHandlerBuilder.build().login(request)
        } catch (e: IOException) {
            return LoginResult.Error.NetworkError(0, e.message.orEmpty())
        }
        return when (response.status) {
            ResponseStatus.Ok -> response.data?.let {
                credentialStorage.setData(it)
                LoginResult.Success(it)
            } ?: LoginResult.Error.MissingLoginData
            ResponseStatus.ErrQuotaExceeded -> {
                val data = response.data ?: LoginData()
                LoginResult.Error.QuotaExceeded(
                    QuotaExceededData.make(data, data.connectedSessions, MailingData(appName = loginConfig.appNameForLogin), orderIds)
                )
            }
            ResponseStatus.ErrInvalidAuthCode -> LoginResult.Error.AuthCodeUsed
            else -> LoginResult.Error.Unhandled(response.message.orEmpty())
        }
    }

    /** Ends the chosen sessions of a quota-exceeded login and takes its login data. */
    internal suspend fun extendWithPurge(data: QuotaExceededData, sessions: List<Session>): ExtendWithPurgeResult {
        if (data.refreshToken.isEmpty()) return ExtendWithPurgeResult.Error.NoJwtToken
        val request = ExtendWithPurgeRequest.make(
            loginConfig, data.refreshToken, sessions, data.orderIds?.let { IapOrder(correlationId = it) }
        )
        val response = try {
            loginHandlerBuilder.build().extendWithPurge(data.jwtToken, request)
        } catch (e: IOException) {
            return ExtendWithPurgeResult.Error.NetworkError(e.message.orEmpty())
        }
        val loginData = response.data.takeIf { response.status == ResponseStatus.Ok }
            ?: return ExtendWithPurgeResult.Error.InvalidResponse
        credentialStorage.setData(loginData)
        return ExtendWithPurgeResult.Success(loginData)
    }

    override suspend fun extendSession(orderIds: List<String>?): ExtendSessionResult =
        ExtendSession(logger).execute(orderIds)

    override suspend fun logout(): LogoutResult {
        val loginData = credentialStorage.getData()
        if (loginData == null || !loginData.isLoggedIn()) return LogoutResult.Success
        val response = try {
            loginHandlerBuilder.build().logout(
                loginData.token, LogoutRequest(deviceId = loginConfig.deviceId, sessionId = loginData.sessionId)
            )
        } catch (e: IOException) {
            return LogoutResult.Error(e.message)
        }
        if (response.code != 200) return LogoutResult.Error(response.message, response.code)
        ClearUserLogin(logger).clearData()
        return LogoutResult.Success
    }

    override suspend fun logoutDevice(sessionId: String, deviceId: String): LogoutResult {
        val loginData = credentialStorage.getData() ?: return LogoutResult.Error("No login data")
        val response = try {
            loginHandlerBuilder.build().logout(loginData.token, LogoutRequest(deviceId = deviceId, sessionId = sessionId))
        } catch (e: IOException) {
            return LogoutResult.Error(e.message)
        }
        return if (response.code == 200) LogoutResult.Success else LogoutResult.Error(response.message, response.code)
    }

    override suspend fun validateJwtToken(context: Context, onInvalidToken: () -> Unit): JwtValidateResult {
        val loginData = credentialStorage.getData()
            ?: return JwtValidateResult.ValidateNotRequired(ValidateNotRequiredReasons.NO_LOGIN_DATA)
        if (loginData.token.isEmpty()) return JwtValidateResult.ValidateNotRequired(ValidateNotRequiredReasons.NO_TOKEN)
        if (!loginData.isLoggedIn()) return JwtValidateResult.ValidateNotRequired(ValidateNotRequiredReasons.USER_LOGGED_OUT)
        val response = try {
            loginHandlerBuilder.build().validateJwtToken()
        } catch (e: IOException) {
            return JwtValidateResult.ErrorUnhandled(message = e.message.orEmpty())
        }
        return when {
            response.code == 200 && response.validJwt -> JwtValidateResult.ValidToken
            response.code == 200 || response.code == 401 -> {
                ClearUserLogin(logger).clearData(clearBiometrics = false)
                onInvalidToken()
                JwtValidateResult.InvalidToken(response.code, response.message)
            }
            else -> JwtValidateResult.ErrorUnhandled(response.code, response.message)
        }
    }

    override suspend fun getLiveJwtToken(minTtl: Duration): String {
        val token = credentialStorage.getData()?.token.orEmpty()
        val expiry = jwtExpiry(token)
        if (token.isNotEmpty() && expiry != null && expiry - System.currentTimeMillis() / 1000 >= minTtl.inWholeSeconds) {
            return token
        }
        return when (val result = extendSession()) {
            is ExtendSessionResult.Success -> result.loginData.token
            is ExtendSessionResult.Error -> throw IllegalStateException(result.message)
        }
    }

    /** The exp claim (seconds) of a JWT, or null when it has none. */
    private fun jwtExpiry(token: String): Long? = runCatching {
        val payload = String(Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        JSONObject(payload).optLong("exp").takeIf { it > 0 }
    }.getOrNull()

    override fun updateConfig(pushId: String, deviceId: String) {
        loginConfig.deviceId = deviceId
        loginConfig.analyticsDeviceId = pushId
    }

    override fun isBiometricHardwareSupported(): Boolean = biometricHelper.canAuthenticate()

    override suspend fun isBiometricLoginEnabled(): Boolean =
        biometricEnrollmentStatus.getEnrollmentStatus() == BiometricEnrollmentStatus.Status.USER_ALLOWED

    override suspend fun enrollBiometrics(enable: Boolean, activity: FragmentActivity): BiometricEnrollmentResult {
        if (!enable) {
            biometricEnrollmentStatus.saveEnrollmentStatus(BiometricEnrollmentStatus.Status.USER_NOT_ALLOWED)
            return BiometricEnrollmentResult.Success(BiometricEnrollmentStatus.Status.USER_NOT_ALLOWED)
        }
        if (!biometricHelper.canAuthenticate()) return BiometricEnrollmentResult.Error(BiometricError.ERROR_HW_NOT_PRESENT)
        if (biometricHelper.noBiometrics()) return BiometricEnrollmentResult.Error(BiometricError.ERROR_NO_BIOMETRICS)
        val result = biometricHelper.showBiometricPrompt(
            activity, BiometricHelper.NegativeButtonType.CANCEL, loginConfig.defaultLoginFlowConfig.biometricConfig
        )
        analyticsLogger?.sendBiometricEnabledClickEvent(result is BiometricResult.Success)
        return when (result) {
            is BiometricResult.Success -> {
                biometricEnrollmentStatus.saveEnrollmentStatus(BiometricEnrollmentStatus.Status.USER_ALLOWED)
                BiometricEnrollmentResult.Success(BiometricEnrollmentStatus.Status.USER_ALLOWED)
            }
            is BiometricResult.Error -> BiometricEnrollmentResult.Error(result.errorType)
            BiometricResult.CancelAndUsePassword -> BiometricEnrollmentResult.Error(BiometricError.ERROR_USER_CANCELED)
        }
    }

    override suspend fun getLoggedInDevices(): GetDevicesResult {
        val response = try {
            loginHandlerBuilder.build().checkDevice()
        } catch (e: IOException) {
            return GetDevicesResult.Error.NetworkError(e.message ?: "Network error")
        }
        return when (response.status) {
            ResponseStatus.Ok -> GetDevicesResult.Success(response.data.orEmpty())
            ResponseStatus.ErrInvalidSession, ResponseStatus.ErrTokenExpired,
            ResponseStatus.ErrJwtMismatch, ResponseStatus.ErrRefreshTokenExpired -> GetDevicesResult.Error.InvalidSession
            else -> GetDevicesResult.Error.Unhandled(response.message, response.code)
        }
    }
}
