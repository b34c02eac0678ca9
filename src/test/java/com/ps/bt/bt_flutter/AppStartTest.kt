package com.ps.bt.bt_flutter

import android.os.Build
import android.os.Looper
import androidkeystore.AndroidKeyStoreStandIn
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import app.legacyauth.LegacyAuthPlugin
import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import com.selsadex.flutter_mysph.MysphPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        /** What any thread threw, from before the application starts. */
        val thrown: MutableList<Throwable> = Collections.synchronizedList(mutableListOf())

        // The host's part, before the program runs: the device's key store, and a record of
        // uncaught exceptions (Crashlytics hands them on to the handler it finds here).
        @JvmStatic
        @BeforeClass
        fun host() {
            AndroidKeyStoreStandIn.install()
            Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown += e }
        }
    }

    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    private fun launch(): FlutterEngine {
        val crashlytics = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> thrown += e; crashlytics?.uncaughtException(t, e) }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return FlutterEngineCache.getInstance().get(FlutterEngineManager.getEngineCacheKey())!!
    }

    /** Calls a channel as the Dart side does and waits for the answer. */
    private fun FlutterEngine.call(channel: String, method: String, args: Any? = null): Pair<String, Any?> {
        var reply: Pair<String, Any?>? = null
        MethodChannel(dartExecutor.dartMessenger(), channel).invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "ok" to result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode to errorMessage }
            override fun notImplemented() { reply = "notImplemented" to null }
        })
        val end = System.currentTimeMillis() + 5000
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply!!
    }

    // The application starts Koin, the launcher gets the cached engine with every plug-in
    // registered, and a call from the Dart side reaches a plug-in and is answered; no thread
    // throws meanwhile.
    @Test
    fun launcherRunsOnTheEngineWithThePluginsRegistered() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is BTApplication)
        assertTrue(GlobalContext.getOrNull() != null)

        val engine = launch()
        assertTrue(engine.plugins.has(LegacyAuthPlugin::class.java))
        assertTrue(engine.plugins.has(MysphPlugin::class.java))
        assertTrue(engine.dartExecutor.isExecutingDart)

        assertEquals("ok" to "Android ${Build.VERSION.RELEASE}", engine.call("com.selsadex.bt_mysph", "getPlatformVersion"))

        // Background work started by the start (Firebase Sessions binds its lifecycle service).
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(emptyList<Throwable>(), thrown.toList())
    }

    // From the start, the Dart side configures the auth channel, which builds the login
    // manager on the device key store, then reads the session the device holds.
    @Test
    fun authChannelConfiguresFromTheStart() {
        val engine = launch()
        val config = mapOf("clientId" to "c", "idpfApiKey" to "k", "sphApiKey" to "s", "pubId" to "bt", "deviceId" to "d1")
        assertEquals("ok" to null, engine.call("flutter_sph_mobile/auth", "configure", config))
        assertTrue(GlobalContext.get().get<LoginManagerUseCase>().getOrNull() != null)
        runBlocking { LoginManagerImpl.credentialStorage.setData(LoginData(token = "held", sessionId = "s")) }
        assertEquals("ok" to "held", engine.call("flutter_sph_mobile/auth", "getToken"))
    }

    // Login keys that the older app stored are exported to the Dart side, and cleared
    // (the kept flag stays).
    @Test
    fun legacyLoginKeysAreExportedAndCleared() {
        val engine = launch()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        EncryptedSharedPreferences.create(
            context, "encrypted-shared-prefs", masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        ).edit()
            .putString("sg.com.selsadex.loginmodule.TOKEN", "old-token")
            .putBoolean("sg.com.selsadex.loginmodule.IS_ENABLE", true)
            .putString("login-refresh-token", "old-refresh")
            .putString("other", "x")
            .commit()

        val exported = JSONObject(engine.call("com.selsadex.bt_mysph", "getLegacyAuthAndroidData").second as String)
        assertEquals(setOf("sg.com.selsadex.loginmodule.TOKEN", "sg.com.selsadex.loginmodule.IS_ENABLE", "login-refresh-token"), exported.keys().asSequence().toSet())
        assertEquals("old-token", exported.getString("sg.com.selsadex.loginmodule.TOKEN"))

        assertEquals("ok" to null, engine.call("com.selsadex.flutter_mysph", "clearLegacyAuthAndroidData"))
        shadowOf(Looper.getMainLooper()).idle()
        val left = JSONObject(engine.call("com.selsadex.flutter_mysph", "getLegacyAuthAndroidData").second as String)
        assertEquals(setOf("sg.com.selsadex.loginmodule.IS_ENABLE"), left.keys().asSequence().toSet())
    }
}
