/*
 * Keeps one Flutter engine in FlutterEngineCache under a fixed key. getOrCreateEngine returns the
 * cached engine or calls createEngine, which registers plugins, sets the initial route, starts the
 * Dart entrypoint, then caches the engine for later calls.
 */
package app.flutter.engine

import android.content.Context
import app.flutter.plugins.FlutterPluginRegistrar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

object FlutterEngineManager {

    fun getEngineCacheKey(): String = "com.ps.bt.flutter_engine"

    fun getOrCreateEngine(context: Context): FlutterEngine {
        val cachedEngine = FlutterEngineCache.getInstance().get(getEngineCacheKey())

        if (cachedEngine != null) {
            return cachedEngine
        }

        return createEngine(context)
    }

    fun createEngine(context: Context): FlutterEngine {
        FirebaseCrashlytics.getInstance().log("Creating Flutter Engine")

        // Uses the application context so the cached engine does not hold an activity; the false
        // argument turns off automatic plugin registration, so plugins are registered explicitly
        // next.
        val engine = FlutterEngine(
            context.applicationContext,
            null,
            false
        )
        FlutterPluginRegistrar.registerWith(engine)

        // The route is set before the Dart entrypoint runs, so it is used at startup.
        engine.navigationChannel.setInitialRoute(getInitialRoute(context))
        engine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())

        FlutterEngineCache.getInstance().put(getEngineCacheKey(), engine)

        return engine
    }

    // Uses the launching activity's intent data as the route, falling back to the root route.
    fun getInitialRoute(context: Context): String {
        return (context as? FlutterFragmentActivity)
            ?.intent
            ?.data
            ?.toString()
            ?: "/"
    }
}
