/*
 * Drives the native auth method channel the way Dart code would, with the login backend served by
 * a local MockWebServer. start() builds a login manager aimed at that server, installs it in the
 * Koin-held use case, stores a session whose token is "t", and then constructs AuthChannelImpl on
 * the shared DartExecutor. call() sends a method over that executor's messenger and runs the
 * Robolectric main looper until a reply arrives. Each test therefore reads as a series of
 * Dart-side calls followed by checks on the replies and on what reached the server.
 */
package com.selsadex.flutter.flutter_sph_mobile

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.selsadex.flutter.flutter_sph_mobile.bootstrap.LoginManagerFactory
import com.selsadex.flutter.flutter_sph_mobile.channels.impl.AuthChannelImpl
import com.selsadex.flutter.flutter_sph_mobile.ui.dialog.CustomBiometricDialogFactory
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.DefaultLoginThemeProvider
import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AuthChannelTest {
    /**
     * Each test enqueues the responses it needs in the order the channel will make requests, and
     * takeRequest later returns the recorded requests in that same order.
     */
    private val server = MockWebServer()
    /**
     * The same executor carries both the handler AuthChannelImpl registers and the test's own
     * MethodChannel, so messages sent in call() reach that handler.
     */
    private val dart = DartExecutor()

    @Before
    fun start() {
        // Started before the manager is built because server.url() supplies idpfBaseUrl, which
        // sends the manager's backend calls to this server.
        server.start()
        val manager = LoginManagerFactory.build(
            LoginManagerFactory.Params(
                context = ApplicationProvider.getApplicationContext(), appName = "BT", pubId = "bt",
                serviceCode = "bt", clientId = "c", idpfApiKey = "key",
                biometricsDialogFactory = CustomBiometricDialogFactory(),
                loginThemeProvider = DefaultLoginThemeProvider(), deviceId = "dev-1",
                idpfBaseUrl = server.url("/").toString(),
            )
        )
        // The use case lives in the Koin global context and outlives a single test, so it is
        // cleared before initOnce hands it this test's manager.
        GlobalContext.get().get<LoginManagerUseCase>().apply { clear(); initOnce(manager) }
        // Seeds the stored credentials directly: token "t" is what getToken answers and what later
        // requests carry as "Bearer t".
        runBlocking { LoginManagerImpl.credentialStorage.setData(LoginData(token = "t", mySPHRefreshToken = "r", sessionId = "s")) }
        // The instance is not kept, and tests reach it only through the "flutter_sph_mobile/auth"
        // channel on dart's messenger.
        AuthChannelImpl(Robolectric.buildActivity(ComponentActivity::class.java).setup().get(), dart)
    }

    /**
     * Runs after each test; each test instance starts its own server in start().
     */
    @After
    fun stop() = server.shutdown()

    /** Calls the channel as the Dart side does and waits for the answer. */
    private fun call(method: String, args: Any? = null): Pair<String, Any?> {
        // Set by whichever Result callback fires: success is tagged "ok" with the result, and an
        // error is tagged with its error code and message, e.g. a failed logout gives
        // "LOGOUT_FAILED" as the first part.
        var reply: Pair<String, Any?>? = null
        MethodChannel(dart.dartMessenger(), "flutter_sph_mobile/auth").invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "ok" to result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode to errorMessage }
            override fun notImplemented() { reply = "notImplemented" to null }
        })
        // Replies are posted to the main looper, which Robolectric runs only when idled, so the
        // loop idles it every 10 ms for up to 5 seconds; if no reply comes, the !! below throws
        // and the test fails.
        val end = System.currentTimeMillis() + 5000
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply!!
    }

    // The Dart side reads the session (token, login state, devices) and logs another
    // device out through the auth channel.
    @Test
    fun sessionReadsAndLogoutOfAnotherDevice() {
        assertEquals("ok" to "t", call("getToken"))
        assertEquals("ok" to true, call("isLoggedIn"))
        assertEquals("ok" to false, call("isBiometricLoginEnabled"))

        server.enqueue(MockResponse().setBody("""{"data":[{"deviceId":"d1","sessionId":"s1","deviceName":"Phone"}]}"""))
        val devices = call("getConnectedDevices")
        assertEquals("d1", ((devices.second as Map<*, *>)["devices"] as List<*>).map { (it as Map<*, *>)["deviceId"] }.single())
        // Consumes the devices request, so the takeRequest after the logout call returns the
        // logout request and not this one.
        server.takeRequest(5, TimeUnit.SECONDS)

        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        assertEquals("ok" to true, call("logoutFromOtherDevice", mapOf("sessionId" to "s1", "deviceId" to "d1")))
        val logout = server.takeRequest(5, TimeUnit.SECONDS)!!
        // The logout body must name both the device and the session passed in the call arguments.
        assertTrue(logout.body.readUtf8().let { it.contains("\"deviceId\":\"d1\"") && it.contains("\"sessionId\":\"s1\"") })
        // The bearer token is the one seeded in start().
        assertEquals("Bearer t", logout.getHeader("Authorization"))
    }

    // The helper's error code reaches Dart (it used to be replaced by the method name).
    @Test
    fun failedLogoutAnswersTheHelpersCode() {
        // A 500 from the backend has to surface as an error with code LOGOUT_FAILED rather than as
        // success.
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"code":500,"message":"down"}"""))
        assertEquals("LOGOUT_FAILED", call("logout").first)
        // The stored session survives the failed logout, so getToken still answers "t".
        assertEquals("ok" to "t", call("getToken"))
    }
}
