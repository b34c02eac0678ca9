package com.selsadex.flutter.flutter_sph_mobile

import android.os.Looper
import android.util.Base64
import com.selsadex.flutter.flutter_sph_mobile.bootstrap.LoginManagerFactory
import com.selsadex.flutter.flutter_sph_mobile.config.AppConfig
import com.selsadex.flutter.flutter_sph_mobile.ui.dialog.CustomBiometricDialogFactory
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.DefaultLoginThemeProvider
import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import unnamed.PlatformPurchaseStatus
import unnamed.PlatformTransactionDetails
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import app.flutter.engine.FlutterEngineManager
import com.android.billingclient.api.BillingClient.ProductType.SUBS
import com.android.billingclient.api.FakeBillingClient
import com.ps.bt.bt_flutter.MainActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.BasicMessageChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import unnamed.InAppPurchaseApi
import unnamed.PlatformProductDetails
import com.android.billingclient.api.Purchase as PlayPurchase

@RunWith(RobolectricTestRunner::class)
class InAppPurchaseApiTest {
    private lateinit var billing: FakeBillingClient
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry.createUnsafe(this)
    }

    @After
    fun clearEngine() = FlutterEngineCache.getInstance().clear()

    /** Calls a method of the Pigeon API as the Dart side does and waits for its reply. */
    private fun call(method: String, vararg args: Any?): List<*> {
        val engine = FlutterEngineCache.getInstance().get(FlutterEngineManager.getEngineCacheKey())!!
        var reply: List<*>? = null
        BasicMessageChannel(engine.dartExecutor.dartMessenger(), "dev.flutter.pigeon.flutter_sph_mobile.InAppPurchaseApi.$method", InAppPurchaseApi.codec)
            .send(args.toList()) { reply = it as List<*> }
        val end = System.currentTimeMillis() + 5000
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply!!
    }

    /** The app started with billing on the stand-in, which offers the premium subscription. */
    private fun startWithPremiumOffered() {
        GlobalContext.get().loadModules(listOf(module {
            single<IAPClient> {
                IAPClientImpl(ApplicationProvider.getApplicationContext(), TimberLogger(), IAPClient.BackendServiceRoute.IDPF) { _, listener ->
                    FakeBillingClient(listener).also { billing = it }
                }.apply { installInLifecycle(owner.lifecycle) }
            }
        }), allowOverride = true)
        GlobalContext.get().get<IAPClient>()
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        billing.products += FakeBillingClient.productDetails(
            """{"productId":"premium","type":"subs","title":"Premium","name":"Premium","description":"All articles",
            "subscriptionOfferDetails":[
            {"basePlanId":"monthly","offerIdToken":"base-token","offerTags":[],"pricingPhases":[
              {"priceAmountMicros":9990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}9.99","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]},
            {"basePlanId":"monthly","offerId":"intro","offerIdToken":"intro-token","offerTags":[],"pricingPhases":[
              {"priceAmountMicros":990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}0.99","billingPeriod":"P1M","recurrenceMode":2,"billingCycleCount":1},
              {"priceAmountMicros":9990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}9.99","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]}]}"""
        )
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    // IAP11: on the launcher's engine the Dart side fetches the subscription products (regular and
    // intro price, the intro offer's token) and reads the owned products.
    @Test
    fun productsAndOwnedPurchasesReachDart() {
        startWithPremiumOffered()
        billing.owned[SUBS] = mutableListOf(PlayPurchase(
            """{"orderId":"GPA.1","packageName":"com.ps.bt","productId":"premium","purchaseTime":1,"purchaseState":0,"purchaseToken":"tok-1","acknowledged":true}""", ""))

        val product = (call("fetchProducts", listOf("premium")).single() as List<*>).single() as PlatformProductDetails
        assertEquals("premium", product.id)
        assertEquals(9.99, product.regularPriceRaw, 0.001)
        assertEquals(0.99, product.introPriceRaw!!, 0.001)
        assertTrue(product.isEligibleForIntroPrice)
        assertEquals("intro-token", product.subscriptionToken)
        assertEquals(listOf(listOf("premium")), call("getActivePurchaseProductIds"))
    }

    // IAP9 (IAP7): a signed-in user buys through the Dart side; the purchase goes with the user's
    // JWT to IDPF (the setting the auth configuration sets) and Dart gets the transaction.
    @Test
    fun signedInPurchaseIsVerifiedWithTheUsersToken() {
        val server = MockWebServer().apply { start() }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                """{"message":"ok","data":{"token":"t-1","aoVisitorId":"v-1","prompt":"none","iapStatus":[{"purchaseToken":"tok-1","id":"premium","environmentType":"sandbox","statusCode":200}]}}""")
        }
        val jwt = "h." + Base64.encodeToString("""{"exp":4102444800}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"
        val manager = LoginManagerFactory.build(LoginManagerFactory.Params(
            context = ApplicationProvider.getApplicationContext(), appName = "BT", pubId = "bt", serviceCode = "bt",
            clientId = "c", idpfApiKey = "key", biometricsDialogFactory = CustomBiometricDialogFactory(),
            loginThemeProvider = DefaultLoginThemeProvider(), deviceId = "dev-1", idpfBaseUrl = server.url("/").toString(),
        ))
        GlobalContext.get().get<LoginManagerUseCase>().apply { clear(); initOnce(manager) }
        runBlocking { LoginManagerImpl.credentialStorage.setData(LoginData(token = jwt, mySPHRefreshToken = "r", sessionId = "s")) }
        AppConfig.apply { idpfBaseUrl = server.url("/").toString(); idpfApiKey = "key"; serviceCode = "bt"; appName = "BT"; deviceId = "dev-1" }
        startWithPremiumOffered()
        billing.nextPurchase = PlayPurchase(
            """{"orderId":"GPA.1","packageName":"com.ps.bt","productId":"premium","purchaseTime":1,"purchaseState":0,"purchaseToken":"tok-1","acknowledged":false}""", "")

        val product = (call("fetchProducts", listOf("premium")).single() as List<*>).single()
        val transaction = call("buyProduct", product).single() as PlatformTransactionDetails

        assertEquals(PlatformTransactionDetails(PlatformPurchaseStatus.PURCHASED, "GPA.1", "premium"), transaction)
        val verify = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/v1/purchase/google/verify", verify.path)
        assertEquals("Bearer $jwt" to "key", verify.getHeader("Authorization") to verify.getHeader("x-api-key"))
        server.shutdown()
    }
}
