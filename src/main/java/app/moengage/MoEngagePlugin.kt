/*
 * Bridges a Flutter method channel to MoEngage start-up. On attach it makes sure Koin runs with
 * moEngageModule, then registers itself on the channel. A Dart "initialize" call is checked,
 * wrapped in MoEngageSettings and passed to MoEngageInitializer. The reply is success, error or
 * notImplemented. The application field set on attach is read later by the Koin setup and by
 * initialization.
 */
package app.moengage

import android.app.Application
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin

@Instrumented
class MoEngagePlugin : FlutterPlugin, MethodCallHandler {

    private lateinit var channel: MethodChannel
    private lateinit var application: Application

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The cast throws ClassCastException if the application context is not an Application.
        application = binding.applicationContext as Application
        // Koin may already have been started elsewhere; the module is loaded only once.
        synchronized(MoEngagePlugin::class.java) {
            // No Koin exists yet, so one is started with this application's context and the
            // module.
            if (GlobalContext.getOrNull() == null) {
                startKoin { configureKoin(this) }
                // koinStarted lives in the companion object, so it is shared by every plugin
                // instance, for example one per Flutter engine.
                koinStarted = true
            } else if (!koinStarted) {
                // Koin was started elsewhere; the module is added to it once, and later attaches
                // skip this branch because of the flag.
                loadKoinModules(moEngageModule)
                koinStarted = true
            }
        }
        channel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME)
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; the Koin state and koinStarted stay as they are for later
        // attaches.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == METHOD_INITIALIZE) {
            // MoEngage stays off unless Dart passes enabled: true.
            val enabled = call.argument<Boolean>("enabled") ?: false
            if (!enabled) {
                LogInstrumentation.d(TAG, "MoEngage: disabled via remote flag — skipping init")
                result.success(null)
                return
            }

            // An empty string is treated the same as an absent argument.
            val workspaceId = call.argument<String>("workspaceId")?.takeIf { it.isNotEmpty() }

            if (workspaceId == null) {
                result.error("MISSING_CONFIG", "workspaceId must not be empty", null)
                return
            }

            // Defaults for missing arguments: "dc1", an empty publication, and isDebug true, which
            // selects the DEBUG build type and the STAGING environment.
            val dataCenter = call.argument<String>("dataCenter") ?: "dc1"
            val publication = call.argument<String>("publication") ?: ""
            val isDebug = call.argument<Boolean>("isDebug") ?: true

            // Failures from the Koin lookup or CoreServices start-up come back to Dart as
            // INIT_FAILED instead of escaping the handler.
            try {
                MoEngageInitializer.initialize(
                    application = application,
                    config = MoEngageSettings(
                        publication = publication,
                        workspaceId = workspaceId,
                        isDebug = isDebug,
                        dataCenter = dataCenter
                    )
                )
                LogInstrumentation.d(TAG, "MoEngage: initialized (publication=$publication, debug=$isDebug)")
                result.success(null)
            } catch (e: Exception) {
                LogInstrumentation.e(TAG, "MoEngage: initialization failed", e)
                // e.message can be null, in which case the error carries no message.
                result.error("INIT_FAILED", e.message, null)
            }
        } else {
            result.notImplemented()
        }
    }

    /**
     * Called only from the startKoin block, after application has been assigned.
     */
    private fun configureKoin(koin: KoinApplication) {
        koin.androidContext(application)
        koin.modules(moEngageModule)
    }

    companion object {
        private const val TAG = "AppMoEngage"
        private const val CHANNEL_NAME = "com.selsadex.moengage_config"
        private const val METHOD_INITIALIZE = "initialize"

        /**
         * Volatile makes reads outside the lock see the latest value; all writes happen inside the
         * synchronized block.
         */
        @Volatile
        private var koinStarted = false
    }
}
