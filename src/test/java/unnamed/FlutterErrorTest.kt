/*
 * Checks under Robolectric that a failure on the native side of a Pigeon API reaches Dart as a
 * reply, not as a thrown exception. The test loads an IAP client backed by a fake billing client
 * and starts MainActivity to create and cache the Flutter engine. It then sends a fetchProducts
 * message on the Pigeon channel and waits for the reply.
 */
package unnamed

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import com.android.billingclient.api.FakeBillingClient
import com.ps.bt.bt_flutter.MainActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.BasicMessageChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iap.IAPClientImpl

@RunWith(RobolectricTestRunner::class)
class FlutterErrorTest {
    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    // A Pigeon call that fails reaches Dart as the FlutterError's code and message: products
    // asked for before the billing connection is up.
    @Test
    fun failedPigeonCallAnswersDartWithTheErrorCode() {
        // allowOverride replaces any IAPClient already defined in Koin, so the engine's plugin
        // gets the fake billing client.
        GlobalContext.get().loadModules(listOf(module {
            single<IAPClient> {
                IAPClientImpl(ApplicationProvider.getApplicationContext(), TimberLogger(), IAPClient.BackendServiceRoute.IDPF) { _, listener ->
                    FakeBillingClient(listener)
                }
            }
        }), allowOverride = true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val engine = FlutterEngineCache.getInstance().get(FlutterEngineManager.getEngineCacheKey())!!
        var reply: List<*>? = null
        BasicMessageChannel(engine.dartExecutor.dartMessenger(), "dev.flutter.pigeon.flutter_sph_mobile.InAppPurchaseApi.fetchProducts", InAppPurchaseApi.codec)
            .send(listOf(listOf("premium"))) { reply = it as List<*> }
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds and runs the main looper each time, because the reply is
        // delivered through it.
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // A Pigeon error reply is a three-item list of code, message and details.
        assertEquals("BillingClientNotReady", reply!![0])
        assertEquals(3, reply!!.size)
    }
}
