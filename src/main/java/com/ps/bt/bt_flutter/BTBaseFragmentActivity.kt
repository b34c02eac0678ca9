/*
 * Hosts the Flutter UI in a fragment activity that always gets its engine from
 * FlutterEngineManager. The cached engine id, the engine it provides and the engine warmed up in
 * onCreate all come from that one manager, and lifecycle steps are logged to Crashlytics.
 */
package com.ps.bt.bt_flutter

import android.content.Context
import android.os.Bundle

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.flutter.engine.FlutterEngineManager

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

open class BTBaseFragmentActivity: FlutterFragmentActivity() {
    /**
     * getFlutterEngine runs first so the engine exists before its id is returned; its result is
     * dropped by let.
     */
    override fun getCachedEngineId(): String = FlutterEngineManager.getOrCreateEngine(this)
        .let { FlutterEngineManager.getEngineCacheKey() }

    /**
     * True means the engine is destroyed together with this activity.
     */
    override fun shouldDestroyEngineWithHost(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("BTBaseFragmentActivity onCreate")
        // Initializing the FlutterEngine before the activity is created
        FlutterEngineManager.getOrCreateEngine(this)
        super.onCreate(savedInstanceState)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine {
        FirebaseCrashlytics.getInstance().log("BTBaseFragmentActivity provideFlutterEngine")
        return FlutterEngineManager.getOrCreateEngine(context)
    }
}
