package com.ps.bt.bt_flutter.channels

import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.ps.bt.bt_flutter.channels.impl.AuthorizationChannelImpl
import com.ps.bt.bt_flutter.channels.impl.LayoutChannelImpl
import com.ps.bt.bt_flutter.channels.impl.MigrationChannelImpl
import com.ps.bt.bt_flutter.channels.impl.ServiceConfigChannelImpl
import com.ps.bt.bt_flutter.data.model.ServiceConfig
import com.ps.bt.bt_flutter.data.model.db.BTAppDatabase
import com.ps.bt.bt_flutter.data.model.db.repo.BookmarkItem
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeChannelsTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val engine = FlutterEngine(context, null, false)

    private fun dartCall(channel: BaseChannel, method: String, args: Any? = null): Any? {
        channel.setup(MethodChannel(engine.dartExecutor, "test/$method"))
        var reply: Any? = "none"
        MethodChannel(engine.dartExecutor.dartMessenger(), "test/$method").invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
            override fun notImplemented() { reply = "notImplemented" }
        })
        repeat(100) {
            if (reply != "none") return reply
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return reply
    }

    // EPA16: Dart reads the device layout and pushes the service settings; the migration channel
    // hands over the native bookmarks.
    @Test
    fun dartReadsLayoutSettingsAndBookmarks() {
        assertEquals(false, dartCall(LayoutChannelImpl(context), "getIsTablet"))

        val serviceConfig = ServiceConfigChannelImpl()
        assertEquals(null, dartCall(serviceConfig, "configuration", mapOf("baseURL" to "http://localhost/", "apiKey" to "k")))
        assertEquals(ServiceConfig("http://localhost/", "k"), serviceConfig.serviceConfigStateFlow.value)

        val database = Room.inMemoryDatabaseBuilder(context, BTAppDatabase::class.java).allowMainThreadQueries().build()
        val dao = database.bookMarksDao()
        val db = database.openHelper.writableDatabase
        db.execSQL("INSERT INTO bookmarks (articleId, cardItem, createdDate) VALUES ('old', '{}', 1), ('new', '{}', 2)")
        @Suppress("UNCHECKED_CAST")
        val bookmarks = dartCall(MigrationChannelImpl(context, dao), "getBookmarks") as List<Map<String, Any>>
        assertEquals(listOf("new", "old"), bookmarks.map { it["articleId"] })
        assertEquals(true, dartCall(MigrationChannelImpl(context, dao), "removeAllBookmarks"))
        assertEquals(emptyList<BookmarkItem>(), dao.loadAllBookMarks().blockingGet())
    }

    // The token Flutter pushes is kept; an empty one means signed out. A login request reaches Dart
    // with its page type.
    @Test
    fun authorizationStateAndLoginRequest() {
        val channel = AuthorizationChannelImpl()
        dartCall(channel, "updateAuthState", mapOf("jwtToken" to "jwt"))
        assertEquals("jwt", channel.observeAuthState().value)
        dartCall(channel, "updateAuthState", mapOf("jwtToken" to ""))
        assertNull(channel.observeAuthState().value)

        var asked: MethodCall? = null
        MethodChannel(engine.dartExecutor.dartMessenger(), "test/updateAuthState").setMethodCallHandler { call, result ->
            asked = call
            result.success(null)
        }
        channel.openLoginPage(AuthorizationChannel.LoginPageType.EPAPER)
        assertEquals("openLoginPage", asked?.method)
        assertEquals("EPAPER", asked?.argument<String>("type"))
    }
}
