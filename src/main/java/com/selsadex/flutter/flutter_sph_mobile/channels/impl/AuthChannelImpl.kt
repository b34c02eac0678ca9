/*
 * Connects a Flutter method channel to a login manager: each incoming call becomes a
 * callback-based operation, and the call gets one reply with a mapped value or an error. Dart must
 * call configure first, because it fills the AppConfig fields and either registers a new manager
 * with loginManagerUseCase or updates the one already there. All other operations go through
 * withEnv, which fails the callback when the activity has been collected or no manager can be
 * obtained. Most operations then launch a coroutine on the activity's lifecycleScope and delegate
 * to a matching work helper. Login instead opens the login screen and, on success, continues into
 * fetchLoginData. Success values go back to Dart either as they are or converted to maps by
 * mapper.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.ps.bt.R

import com.selsadex.flutter.flutter_sph_mobile.bootstrap.LoginManagerFactory
import com.selsadex.flutter.flutter_sph_mobile.channels.AuthChannel
import com.selsadex.flutter.flutter_sph_mobile.channels.AuthChannel.AuthMethod
import com.selsadex.flutter.flutter_sph_mobile.config.AppConfig
import com.selsadex.flutter.flutter_sph_mobile.exception.AuthChannelException
import com.selsadex.flutter.flutter_sph_mobile.models.AuthConfig
import com.selsadex.flutter.flutter_sph_mobile.models.UserSessionData
import com.selsadex.flutter.flutter_sph_mobile.ui.dialog.CustomBiometricDialogFactory
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.DefaultLoginThemeProvider
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.LoginThemeProvider
import com.selsadex.flutter.flutter_sph_mobile.usecase.DeviceIdMigrationUseCase
import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import com.selsadex.flutter.flutter_sph_mobile.util.PlatformPayloadMapper

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.mysph.login.LoginManager
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.exceptions.UserCanceledException
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError
import sg.com.selsadex.platform.android.mysph.login.views.biometric.BiometricDialogFactory

/**
 * By default the launched work runs on Dispatchers.Main.immediate, which starts at once, without
 * re-dispatching, when the caller is already on the main thread. The mapper turns LoginData and
 * UserSessionData objects into maps that the channel codec can send.
 */
class AuthChannelImpl(
    activity: ComponentActivity,
    messenger: BinaryMessenger,
    private val biometricDialogFactory: BiometricDialogFactory = CustomBiometricDialogFactory(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
    internal val mapper: (Any) -> Map<String, Any?> = { data ->
        PlatformPayloadMapper.toMap(data)
    },
) : AuthChannel, MethodChannel.MethodCallHandler, KoinComponent {

    // The Dart side must open a MethodChannel with exactly this name, or its calls never reach
    // onMethodCall.
    override val name: String = "flutter_sph_mobile/auth"
    override val channel = MethodChannel(messenger, name)
    // The reference is weak, so this object does not keep the activity from being collected. Once
    // it is gone, every operation except configure reports "Activity reference is null" through
    // its callback, and configure throws that message instead.
    private val activityRef = WeakReference(activity)
    private val iapClient: IAPClient by inject()
    // Koin resolves injected members lazily, on first access, not when the instance is
    // constructed.
    private val deviceIdMigrationUseCase: DeviceIdMigrationUseCase by inject()
    // Holds the LoginManager that configure registers or updates and that withEnv requires.
    private val loginManagerUseCase: LoginManagerUseCase by inject()
    // The theme binding is optional in Koin and falls back to DefaultLoginThemeProvider. It is
    // resolved once, the first time configure builds a new manager.
    private val loginThemeProvider: LoginThemeProvider by lazy {
        getKoin().getOrNull<LoginThemeProvider>()
            ?: DefaultLoginThemeProvider()
    }

    // The handler is registered as soon as the object exists, so calls can arrive before
    // configure. Such calls fail in withEnv if require throws IllegalStateException.
    init {
        channel.setMethodCallHandler(this)
    }

    // The operation is passed as a function that receives a reply callback, and handleCall
    // supplies that callback. mapSuccess is crossinline because it runs inside that lambda. For
    // example, an AuthChannelException with code LOGIN_CANCELED becomes
    // result.error("LOGIN_CANCELED", message, null). An IllegalStateException from withEnv is sent
    // with the call's own method name as its code.
    private inline fun <T> handleCall(
        result: MethodChannel.Result,
        methodName: String,
        onCallMethod: ((Result<T>) -> Unit) -> Unit,
        crossinline mapSuccess: (T) -> Any?,
    ) {
        // Guards against replying to the same Flutter call more than once
        val alreadyCalled = AtomicBoolean(false)
        // Only the first invocation replies. Later invocations with a success or a failure are
        // dropped without notice.
        onCallMethod { callResult ->
            if (alreadyCalled.compareAndSet(false, true)) {
                // On failure, the Flutter error code is the helper's code, else the method name,
                // and only the exception message travels with it. No details object is attached.
                callResult.fold(
                    onFailure = { error -> result.error((error as? AuthChannelException)?.code ?: methodName, error.message, null) },
                    onSuccess = { value -> result.success(mapSuccess(value)) },
                )
            }
        }
    }

    // getAllAttributes, getUserInfo and the success path of login all go through this method, so
    // they return the same payload.
    private fun fetchLoginData(callback: (Result<LoginData?>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                fetchLoginDataWork(loginManager, callback)
            }
        }
    }

    // Runs the block only when the activity is still alive and the login manager is configured
    private fun <T> withEnv(
        callback: (Result<T>) -> Unit,
        block: (ComponentActivity, LoginManager) -> Unit
    ) {
        // Invoking the callback inside return ends withEnv at once, so the block never runs
        // without an activity.
        val activity = activityRef.get() ?: return callback.invoke(Result.failure(IllegalStateException("Activity reference is null")))
        // Only IllegalStateException is turned into a callback failure. Any other exception from
        // require propagates synchronously to onMethodCall's outer catch and is reported as
        // UNHANDLED_EXCEPTION.
        val loginManager = try {
            loginManagerUseCase.require()
        } catch (e: IllegalStateException) {
            return callback.invoke(Result.failure(e))
        }
        // The block runs on the caller's thread. The callers here launch their work in
        // lifecycleScope, and that work is cancelled when the activity's lifecycle is destroyed.
        block(activity, loginManager)
    }

    // Unlike the callback-based operations, configure throws. onMethodCall turns whatever it
    // throws into a CONFIGURATION_FAILED reply.
    override fun configure(config: AuthConfig) {
        val activity = activityRef.get() ?: throw IllegalStateException("Activity reference is null")
        val ctx = activity.applicationContext
        val appInfo = activity.applicationInfo
        // The manager is built with the application label from the package manager, whereas
        // AppConfig.appName takes the value sent in config.
        val appName = activity.packageManager.getApplicationLabel(appInfo).toString()

        // The migration result supplies the deviceId passed to the manager and the usePushId flag
        // stored in AppConfig.
        val migrationConfig = deviceIdMigrationUseCase(ctx, config)
        // A blank or null pushId falls back to deviceId, and then to an empty string. For example,
        // pushId "  " with deviceId "d1" gives "d1", pushId "p9" gives "p9", and both null gives
        // "".
        val resolvedPushId = config.pushId?.takeIf { it.isNotBlank() } ?: config.deviceId ?: ""

        // Every configure call overwrites these fields, even when a manager already exists.
        // AppConfig keeps the raw pushId and deviceId from config, not resolvedPushId or the
        // migrated device id.
        AppConfig.serviceCode = config.serviceCode
        AppConfig.appName = config.appName
        AppConfig.pubId = config.pubId
        AppConfig.deviceId = config.deviceId ?: ""
        AppConfig.pushId = config.pushId ?: ""
        AppConfig.usePushId = migrationConfig.usePushId
        // The IDPF base URL comes from an app resource, not from the Flutter config.
        AppConfig.idpfBaseUrl = activity.getString(R.string.mysph_idpf_base_url)
        AppConfig.idpfApiKey = config.idpfApiKey

        // When a manager already exists, only pushId and deviceId are pushed into it. Other
        // changed values, such as clientId or serviceCode, reach only AppConfig.
        val existing = loginManagerUseCase.getOrNull()
        if (existing != null) {
            existing.updateConfig(
                pushId = resolvedPushId,
                deviceId = migrationConfig.deviceId.orEmpty(),
            )
        } else {
            // A new manager starts with biometric login switched off and is marked as the landing
            // activity.
            val manager = LoginManagerFactory.build(
                LoginManagerFactory.Params(
                    context = ctx,
                    appName = appName,
                    pubId = config.pubId,
                    serviceCode = config.serviceCode,
                    clientId = config.clientId,
                    idpfApiKey = config.idpfApiKey,
                    enableBiometricLogin = false,
                    biometricsDialogFactory = biometricDialogFactory,
                    loginThemeProvider = loginThemeProvider,
                    deviceId = migrationConfig.deviceId.orEmpty(),
                    pushId = resolvedPushId,
                    legacyAuthAttributes = config.legacyAuthAttributes,
                    isLandingActivity = true,
                )
            )
            // Registers the new manager so that later withEnv calls can obtain it through require.
            loginManagerUseCase.initOnce(manager)
        }
    }

    // The interface's own dispose runs first, and then the stored login manager is cleared.
    override fun dispose() {
        super.dispose()
        loginManagerUseCase.clear()
    }

    // onMethodCall passes false for enable when the argument is missing or null.
    override fun enableBiometricLogin(
        enable: Boolean,
        callback: (Result<Boolean>) -> Unit,
    ) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                enableBiometricLoginWork(loginManager, enable, activity, callback)
            }
        }
    }

    // Returns the same data as getUserInfo, because both delegate to fetchLoginData.
    override fun getAllAttributes(callback: (Result<LoginData?>) -> Unit) {
        return fetchLoginData(callback)
    }

    override fun getConnectedDevices(callback: (Result<UserSessionData>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                getConnectedDevicesWork(loginManager, callback)
            }
        }
    }

    override fun getIsLoggedIn(callback: (Result<Boolean>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                getIsLoggedInWork(callback, loginManager)
            }
        }
    }

    // onMethodCall has already rejected a missing minTtlSeconds before this method is called.
    override fun getLiveJwtToken(minTtlSeconds: Long, callback: (Result<String?>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                getLiveJwtTokenWork(callback, loginManager, minTtlSeconds)
            }
        }
    }

    override fun getSupportedBiometricType(callback: (Result<String>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                getSupportedBiometricTypeWork(callback, loginManager)
            }
        }
    }

    override fun getToken(callback: (Result<String?>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                getTokenWork(callback, loginManager)
            }
        }
    }

    override fun getUserInfo(callback: (Result<LoginData?>) -> Unit) {
        return fetchLoginData(callback)
    }

    override fun isBiometricLoginEnabled(callback: (Result<Boolean>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                isBiometricLoginEnabledWork(callback, loginManager)
            }
        }
    }

    // This method launches no coroutine: startLoginActivity opens the login screen and calls back
    // with its result.
    override fun login(callback: (Result<LoginData?>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            loginManager.startLoginActivity(activity) { result ->
                result.exceptionOrNull()?.let { failure ->
                    val mappedFailure = when {
                        // Cancellation is recognised by exception type or by an exact message
                        // match. Any failure whose message equals a biometric cancel message is
                        // therefore reported as LOGIN_CANCELED.
                        failure is UserCanceledException ||
                                failure.message == BiometricError.ERROR_CANCELED.errorMessage ||
                                failure.message == BiometricError.ERROR_USER_CANCELED.errorMessage -> {
                            AuthChannelException(
                                "LOGIN_CANCELED",
                                failure.message ?: "Login cancelled"
                            )
                        }

                        // Both temporary and permanent biometric lockout map to LOGIN_RESTRICTED,
                        // so Dart cannot tell them apart from the code alone.
                        failure.message == BiometricError.ERROR_LOCKOUT_PERMANENT.errorMessage ||
                                failure.message == BiometricError.ERROR_LOCKOUT.errorMessage -> {
                            AuthChannelException(
                                "LOGIN_RESTRICTED",
                                failure.message ?: "Login Restricted"
                            )
                        }

                        else -> {
                            // Unmapped failures pass through unchanged, so handleCall replies with
                            // the method name as the error code.
                            failure
                        }
                    }
                    // When the result holds no exception, the elvis branch below fetches login
                    // data again instead of using the result's value. That fetch goes back through
                    // withEnv, so it can still fail if the activity has gone.
                    callback.invoke(Result.failure(mappedFailure))
                }
                    ?: fetchLoginData(callback)
            }
        }
    }

    override fun logout(callback: (Result<Boolean>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                logoutWork(loginManager, callback)
            }
        }
    }

    override fun logoutFromOtherDevices(
        sessionId: String?,
        deviceId: String?,
        callback: (Result<Boolean>) -> Unit,
    ) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                logoutFromOtherDevicesWork(sessionId, deviceId, callback, loginManager)
            }
        }
    }

    // Dispatches on the method string. Any method name not listed gets notImplemented.
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                // Configure replies directly instead of through handleCall, and it attaches the
                // stack trace as the error details.
                AuthMethod.CONFIGURE.methodName -> {
                    try {
                        @Suppress("UNCHECKED_CAST")
                        val args = call.arguments as? Map<String, Any?>
                            ?: throw IllegalArgumentException("Expected Map for 'configure' arguments")
                        val config = AuthConfig.fromMap(args)
                            ?: throw IllegalArgumentException("Unable to parse AuthConfig from direct map")
                        configure(config)
                        result.success(null)
                    } catch (e: Throwable) {
                        result.error("CONFIGURATION_FAILED", e.message, e.stackTraceToString())
                    }
                }

                // A null LoginData is sent as null and never passed to mapper.
                AuthMethod.LOGIN.methodName -> handleCall<LoginData?>(
                    result = result,
                    methodName = call.method,
                    onCallMethod = { callback -> login(callback) },
                    mapSuccess = { data -> data?.let(mapper) },
                )

                AuthMethod.LOGOUT.methodName -> {
                    handleCall<Boolean>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            logout(callback)
                        },
                        mapSuccess = { value -> value }
                    )
                }

                AuthMethod.GET_USER_INFO.methodName -> {
                    handleCall<LoginData?>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            getUserInfo(callback)
                        },
                        mapSuccess = { data -> data?.let(mapper) }
                    )
                }

                AuthMethod.GET_TOKEN.methodName -> {
                    handleCall<String?>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            getToken(callback)
                        },
                        mapSuccess = { value -> value }
                    )
                }

                AuthMethod.GET_LIVE_JWT_TOKEN.methodName -> {
                    // Reading the argument as Number accepts both Integer and Long from the
                    // standard codec. For example, 300 from Dart becomes 300L.
                    val minTtlSeconds = call.argument<Number>("minTtlSeconds")?.toLong()
                    if (minTtlSeconds == null) {
                        result.error("INVALID_ARGUMENTS", "minTtlSeconds is required", null)
                        // This return leaves onMethodCall after the error reply, so the operation
                        // never starts.
                        return
                    }
                    handleCall<String?>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            getLiveJwtToken(minTtlSeconds, callback)
                        },
                        mapSuccess = { value -> value }
                    )
                }

                AuthMethod.GET_IS_LOGGED_IN.methodName -> {
                    handleCall<Boolean>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            getIsLoggedIn(callback)
                        },
                        mapSuccess = { value -> value }
                    )
                }

                AuthMethod.RENEW_TOKEN.methodName -> {
                    // renewToken yields a non-null LoginData, so mapper is always applied on
                    // success.
                    handleCall<LoginData>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            renewToken(callback)
                        },
                        mapSuccess = { data -> mapper(data) }
                    )
                }

                AuthMethod.VALIDATE_TOKEN.methodName -> {
                    // A successful validation replies with null, because Unit carries no value for
                    // Dart.
                    handleCall<Unit>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            validateToken(callback)
                        },
                        mapSuccess = { null }
                    )
                }

                AuthMethod.ENABLE_BIOMETRICS_LOGIN.methodName -> {
                    // A missing or null enable argument is treated as false.
                    val enable = call.argument<Boolean>("enable") ?: false
                    handleCall<Boolean>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            enableBiometricLogin(
                                enable,
                                callback
                            )
                        },
                        mapSuccess = { value -> value }
                    )
                }

                AuthMethod.IS_BIOMETRIC_LOGIN_ENABLED.methodName -> {
                    handleCall<Boolean>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            isBiometricLoginEnabled(callback)
                        },
                        mapSuccess = { value -> value },
                    )
                }

                AuthMethod.GET_SUPPORTED_BIOMETRIC_TYPE.methodName -> {
                    handleCall<String>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            getSupportedBiometricType(callback)
                        },
                        mapSuccess = { value -> value },
                    )
                }

                AuthMethod.GET_ALL_ATTRIBUTES.methodName -> {
                    handleCall<LoginData?>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            getAllAttributes(callback)
                        },
                        mapSuccess = { data -> data?.let(mapper) },
                    )
                }

                AuthMethod.GET_CONNECTED_DEVICES.methodName -> {
                    handleCall<UserSessionData>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback -> getConnectedDevices(callback) },
                        mapSuccess = { data -> mapper(data) },
                    )
                }

                AuthMethod.LOGOUT_FROM_OTHER_DEVICE.methodName -> {
                    // Both identifiers are optional and are passed on as null when absent.
                    val sessionId = call.argument<String>("sessionId")
                    val deviceId = call.argument<String>("deviceId")
                    handleCall<Boolean>(
                        result = result,
                        methodName = call.method,
                        onCallMethod = { callback ->
                            logoutFromOtherDevices(
                                sessionId = sessionId,
                                deviceId = deviceId,
                                callback = callback,
                            )
                        },
                        mapSuccess = { value -> value },
                    )
                }

                else -> result.notImplemented()
            }
        } catch (t: Throwable) {
            // This catches only exceptions thrown synchronously while dispatching. Exceptions
            // inside launched coroutines do not reach this block.
            result.error("UNHANDLED_EXCEPTION", t.message ?: "Unknown error", null)
        }
    }

    override fun renewToken(callback: (Result<LoginData>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                // renewTokenAndReport reports its outcome through the callback, which handleCall
                // turns into the reply.
                loginManager.renewTokenAndReport(callback)
            }
        }
    }

    override fun validateToken(callback: (Result<Unit>) -> Unit) {
        withEnv(callback) { activity, loginManager ->
            activity.lifecycleScope.launch(dispatcher) {
                // Unlike renewal, validation also receives the activity along with the callback.
                loginManager.validateTokenAndReport(activity, callback)
            }
        }
    }
}
