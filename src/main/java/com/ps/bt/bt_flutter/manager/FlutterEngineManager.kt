/*
 * Creates one FlutterEngine on first request and keeps it in FlutterEngineCache under a fixed key,
 * so every later call returns that same running engine.
 */
package com.ps.bt.bt_flutter.manager

import android.app.Activity
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

object FlutterEngineManager {

    private const val FLUTTER_ENGINE_ID = "com.ps.bt.flutter_engine"

    fun getFlutterEngine(context: Context): FlutterEngine {
        var engine = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE_ID)
        if (engine == null) {
            FirebaseCrashlytics.getInstance()
                .log("Creating Flutter Engine")
            // The application context keeps the cached engine from holding an activity, and false
            // leaves plugins unregistered.
            engine = FlutterEngine(context.applicationContext, null, false)
            // This is set before the entrypoint runs. A FlutterFragmentActivity's intent data URI
            // becomes the route, and any other context gets "/".
            engine.navigationChannel
                .setInitialRoute(context.takeIf { it is FlutterFragmentActivity }
                    ?.let { activity -> (activity as? Activity)?.intent?.data?.toString() }
                    ?: "/")
            engine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            FlutterEngineCache.getInstance().put(FLUTTER_ENGINE_ID, engine)
        }
        return engine
    }

    fun getFlutterEngineId() = FLUTTER_ENGINE_ID
}
