package com.ps.bt.bt_flutter

import android.os.Build
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import app.legacyauth.LegacyAuthPlugin
import com.selsadex.flutter_mysph.MysphPlugin
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    // START2: the application starts Koin, the launcher gets the cached engine with every plug-in
    // registered, and a call from the Dart side reaches a plug-in and is answered.
    @Test
    fun launcherRunsOnTheEngineWithThePluginsRegistered() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is BTApplication)
        assertTrue(GlobalContext.getOrNull() != null)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val engine = FlutterEngineCache.getInstance().get(FlutterEngineManager.getEngineCacheKey())!!
        assertSame(engine, activity.flutterEngine)
        assertTrue(engine.plugins.has(LegacyAuthPlugin::class.java))
        assertTrue(engine.plugins.has(MysphPlugin::class.java))
        assertTrue(engine.dartExecutor.isExecutingDart)

        var reply: Any? = null
        MethodChannel(engine.dartExecutor.dartMessenger(), "com.selsadex.bt_mysph")
            .invokeMethod("getPlatformVersion", null, object : MethodChannel.Result {
                override fun success(result: Any?) { reply = result }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
                override fun notImplemented() { reply = "notImplemented" }
            })
        assertEquals("Android ${Build.VERSION.RELEASE}", reply)
    }
}
