/*
 * Tests the native ends of the method channels MainActivity binds. Calls are sent on the engine's
 * messenger as Dart would, and the test checks both the replies and the Koin singletons the
 * handlers update. The engine is built lazily on first use by launching MainActivity and reading
 * the cache. For calls from native code to Dart, the test installs handlers on the same messenger,
 * and these act as the Dart side.
 */
package com.ps.bt.bt_flutter.channels

import android.os.Looper
import app.flutter.engine.FlutterEngineManager
import com.ps.bt.bt_flutter.MainActivity
import com.ps.bt.bt_flutter.data.model.ServiceConfig
import com.ps.bt.bt_flutter.data.model.db.BTAppDatabase
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeChannelsTest {

    // The program's start: the launcher binds the bridge channels to the cached engine.
    private val engine by lazy {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        FlutterEngineCache.getInstance().get(FlutterEngineManager.getEngineCacheKey())!!
    }
    /**
     * A getter, so the global Koin context is looked up afresh on each use.
     */
    private val koin get() = GlobalContext.get()

    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    private fun dartCall(channel: String, method: String, args: Any? = null): Any? {
        // "none" marks "no reply yet", which tells a missing answer apart from a success whose
        // result is null.
        var reply: Any? = "none"
        MethodChannel(engine.dartExecutor.dartMessenger(), channel).invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
            override fun notImplemented() { reply = "notImplemented" }
        })
        // At most 100 rounds of 10 ms, about one second; if nothing answered by then, "none" is
        // returned.
        repeat(100) {
            if (reply != "none") return reply
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return reply
    }

    // From the start, Dart reads the device layout and whether Play services can be used (not installed here: false;
    // any other mobile-services call gets false), pushes the service settings and the sign-in token, and the migration
    // channel hands over the native bookmarks.
    @Test
    fun dartReadsLayoutSettingsAndBookmarks() {
        assertEquals(false, dartCall(MainActivity.LAYOUT_CHANNEL, "getIsTablet"))
        assertEquals(false, dartCall(MainActivity.MOBILE_SERVICES_CHANNEL, "isGMSAvailable"))
        assertEquals(false, dartCall(MainActivity.MOBILE_SERVICES_CHANNEL, "other"))

        // The configuration call replies with null, and the pushed values are expected in
        // ServiceConfigChannel's state flow.
        assertEquals(null, dartCall(MainActivity.SERVICE_CONFIG_CHANNEL, "configuration", mapOf("baseURL" to "http://localhost/", "apiKey" to "k")))
        assertEquals(ServiceConfig("http://localhost/", "k"), koin.get<ServiceConfigChannel>().serviceConfigStateFlow.value)

        // Rows are written straight into the bookmarks table; createdDate 2 is newer, so "new" is
        // expected before "old".
        koin.get<BTAppDatabase>().openHelper.writableDatabase
            .execSQL("INSERT INTO bookmarks (articleId, cardItem, createdDate) VALUES ('old', '{}', 1), ('new', '{}', 2)")
        @Suppress("UNCHECKED_CAST")
        val bookmarks = dartCall(MainActivity.MIGRATION_CHANNEL, "getBookmarks") as List<Map<String, Any>>
        assertEquals(listOf("new", "old"), bookmarks.map { it["articleId"] })
        assertEquals(true, dartCall(MainActivity.MIGRATION_CHANNEL, "removeAllBookmarks"))
        assertEquals(emptyList<Any>(), dartCall(MainActivity.MIGRATION_CHANNEL, "getBookmarks"))
    }

    // The token Flutter pushes is kept; an empty one means signed out. A login request and the
    // e-paper's calendar toggle reach Dart on their channels.
    @Test
    fun authorizationStateAndNativeRequests() {
        val channel = koin.get<AuthorizationChannel>()
        dartCall(MainActivity.AUTHORIZATION_CHANNEL, "updateAuthState", mapOf("jwtToken" to "jwt"))
        assertEquals("jwt", channel.observeAuthState().value)
        // An empty token leaves the observed state null, meaning signed out.
        dartCall(MainActivity.AUTHORIZATION_CHANNEL, "updateAuthState", mapOf("jwtToken" to ""))
        assertNull(channel.observeAuthState().value)

        val asked = mutableListOf<MethodCall>()
        for (name in listOf(MainActivity.AUTHORIZATION_CHANNEL, MainActivity.EPAPER_CHANNEL)) {
            // Each handler records the call and answers success, so the native senders below
            // complete.
            MethodChannel(engine.dartExecutor.dartMessenger(), name).setMethodCallHandler { call, result ->
                asked += call
                result.success(null)
            }
        }
        channel.openLoginPage(AuthorizationChannel.LoginPageType.EPAPER)
        koin.get<EPaperChannel>().sendCalendarToggleEvent()
        // Checked right after sending, so both calls are expected to be delivered before the send
        // methods return, in this order.
        assertEquals(listOf("openLoginPage", "calendarToggle"), asked.map { it.method })
        // The login page type arrives as the enum's name.
        assertEquals("EPAPER", asked[0].argument<String>("type"))
        assertEquals("notImplemented", dartCall(MainActivity.EPAPER_CHANNEL, "any"))
    }
}
