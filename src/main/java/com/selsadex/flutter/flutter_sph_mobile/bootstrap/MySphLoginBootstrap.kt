/*
 * Registers process-wide activity lifecycle callbacks that react only to the login SDK's
 * LoginActivity. Before that activity is created, they try to build a LoginManager and register it
 * with the Koin-provided LoginManagerUseCase, using credentials from secure storage or the
 * ColdStartParams given to install. Two shared flags coordinate the callbacks: coldBootstrapped
 * records that this code built the manager, and routedToApp lets the app's launch activity be
 * started at most once per process. install must run before LoginActivity is created, because
 * callbacks only see activities created after registration.
 */
package com.selsadex.flutter.flutter_sph_mobile.bootstrap

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.selsadex.flutter.flutter_sph_mobile.config.AppConfig
import com.selsadex.flutter.flutter_sph_mobile.ui.dialog.CustomBiometricDialogFactory
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.DefaultLoginThemeProvider
import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.context.GlobalContext

/**
 * Builds `LoginManager` natively on cold starts that land on the SDK's `LoginActivity`.
 *
 * Functional highlights:
 * - Secure-storage-first read of `clientId` (with `BuildConfig` fallback) and `idpfApiKey`.
 * - Uses package `AppConfig` for service/app metadata and `DefaultLoginThemeProvider` for the
 *   login theme.
 * - When `LoginManager` cannot be configured, `LoginActivity` is finished and the app's launch
 *   activity is started instead.
 */
@Instrumented
object MySphLoginBootstrap {

    private const val TAG = "MySphLoginBootstrap"
    private const val SECURE_KEY_CLIENT_ID = "mysph_client_id"
    private const val SECURE_KEY_IDPF_API_KEY = "idpf_api_key"

    fun install(application: Application, params: ColdStartParams) {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                // Runs before LoginActivity's onCreate, so the manager exists by the time the SDK
                // screen reads it. If bootstrap fails, for example because Koin is not started,
                // the app is relaunched here and onActivityCreated then finishes the login screen.
                override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (!isSdkLoginActivity(activity)) return
                    ensureInitialized(activity.applicationContext, params)
                    if (!isConfigured() && routedToApp.compareAndSet(false, true)) {
                        LogInstrumentation.w(TAG, "LoginManager unavailable; rerouting LoginActivity to app launch")
                        routeToApp(activity)
                    }
                }

                // A configured login screen is left alone; only an unconfigured one is closed.
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (isSdkLoginActivity(activity) && !isConfigured()) {
                        activity.finish()
                    }
                }

                // Only a finishing LoginActivity counts, so a configuration change that destroys
                // and recreates it does not reroute. The reroute here applies only when this code
                // built the manager, so leaving a cold-launched login screen opens the app. If
                // onActivityPreCreated already rerouted, compareAndSet fails and nothing repeats.
                override fun onActivityDestroyed(activity: Activity) {
                    if (!isSdkLoginActivity(activity) || !activity.isFinishing) return
                    if (coldBootstrapped.get() && routedToApp.compareAndSet(false, true)) {
                        routeToApp(activity)
                    }
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            },
        )
    }

    /**
     * Compares the exact runtime class name, so a subclass of LoginActivity does not match.
     */
    private fun isSdkLoginActivity(activity: Activity): Boolean =
        activity.javaClass.name == LOGIN_ACTIVITY_CLASS_NAME

    private fun routeToApp(activity: Activity) {
        try {
            activity.packageManager
                .getLaunchIntentForPackage(activity.packageName)
                ?.apply {
                    // CLEAR_TASK with NEW_TASK starts the launch activity in a fresh task and
                    // removes the current one, login screen included. If the package has no launch
                    // intent, the chain stops at null and nothing starts.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                ?.let(activity::startActivity)
        } catch (t: Throwable) {
            // A failure is only logged, and routedToApp stays true, so no later callback retries.
            LogInstrumentation.e(TAG, "Failed to route to app launch activity", t)
        }
    }

    /**
     * Constructs `LoginManager` natively if it isn't already constructed. Idempotent — subsequent
     * calls are no-ops once [LoginManagerUseCase.isConfigured] flips true.
     */
    private fun ensureInitialized(appCtx: Context, params: ColdStartParams) {
        val useCase = loginManagerUseCase() ?: run {
            LogInstrumentation.w(TAG, "Koin not started; cannot bootstrap LoginManager")
            return
        }

        // Returning early keeps an already configured manager and leaves coldBootstrapped false.
        if (useCase.isConfigured()) return

        val secureClientId = FlutterSecureDeviceIdReader.read(appCtx, SECURE_KEY_CLIENT_ID)
        val secureApiKey = FlutterSecureDeviceIdReader.read(appCtx, SECURE_KEY_IDPF_API_KEY)
        // A stored value wins even when blank, and a blank params.clientId becomes null, so both
        // cases are caught by the check below. For example, stored null with params "" gives null,
        // and the bootstrap is skipped.
        val clientId = secureClientId ?: params.clientId.takeIf { !it.isBlank() }
        // Unlike clientId, the API key falls back to params without a blank check.
        val idpfApiKey = secureApiKey ?: params.idpfApiKey

        if (clientId.isNullOrBlank()) {
            LogInstrumentation.w(TAG, "clientId unavailable from secure storage or BuildConfig; skipping native bootstrap")
            return
        }
        LogInstrumentation.i(TAG, "Resolved clientId from ${if (secureClientId != null) "secure storage" else "BuildConfig fallback"}")

        // AppConfig is written before the build. A build failure therefore leaves these values set
        // while the use case stays unconfigured, and the callbacks reroute.
        try {
            val appName = appCtx.packageManager.getApplicationLabel(appCtx.applicationInfo).toString()

            AppConfig.serviceCode = params.serviceCode
            AppConfig.appName = appName
            AppConfig.pubId = params.pubId
            AppConfig.deviceId = ""
            AppConfig.pushId = ""
            AppConfig.usePushId = false

            val deviceId = FlutterSecureDeviceIdReader.read(appCtx).orEmpty()
            val lm = LoginManagerFactory.build(
                LoginManagerFactory.Params(
                    context = appCtx,
                    appName = appName,
                    pubId = params.pubId,
                    serviceCode = params.serviceCode,
                    clientId = clientId,
                    idpfApiKey = idpfApiKey,
                    enableBiometricLogin = false,
                    biometricsDialogFactory = CustomBiometricDialogFactory(),
                    loginThemeProvider = DefaultLoginThemeProvider(),
                    null,
                    deviceId = deviceId,
                    null,
                    isLandingActivity = true,
                ),
            )
            useCase.initOnce(lm)
            // Set only after initOnce returns, so an exception from the factory or from initOnce
            // leaves it false and disables the destroy-time reroute.
            coldBootstrapped.set(true)

            LogInstrumentation.i(TAG, "LoginManager constructed natively for cold LoginActivity launch")
        } catch (t: Throwable) {
            LogInstrumentation.e(TAG, "Native LoginManager bootstrap failed", t)
        }
    }

    /**
     * False when Koin is not started or has no LoginManagerUseCase definition, and the callbacks
     * treat both as unconfigured.
     */
    private fun isConfigured(): Boolean = loginManagerUseCase()?.isConfigured() == true

    private fun loginManagerUseCase(): LoginManagerUseCase? =
        GlobalContext.getOrNull()?.getOrNull<LoginManagerUseCase>()

    data class ColdStartParams(
        val pubId: String,
        val serviceCode: String,
        val clientId: String,
        val idpfApiKey: String,
        val databaseUrl: String,
    )

    /**
     * Both flags live for the whole process and are never reset, so after one reroute no later
     * LoginActivity triggers another.
     */
    private val coldBootstrapped = AtomicBoolean(false)
    private val routedToApp = AtomicBoolean(false)
    private const val LOGIN_ACTIVITY_CLASS_NAME =
        "sg.com.selsadex.platform.android.mysph.login.views.LoginActivity"
}
