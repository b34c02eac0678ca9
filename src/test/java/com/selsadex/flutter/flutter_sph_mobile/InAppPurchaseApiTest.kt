/*
 * Exercises the in-app purchase Pigeon API from the Dart side under Robolectric: MainActivity is
 * set up so an engine is in FlutterEngineCache, and call() sends Pigeon messages on that engine's
 * messenger. startWithPremiumOffered() replaces the Koin IAPClient with one whose billing client
 * is a FakeBillingClient offering a premium subscription. When a test needs a logged-in user,
 * signedIn() runs first and points the login manager and AppConfig at a MockWebServer that answers
 * by path. The tests then check the Pigeon replies, the verify and link requests the server
 * receives, and the link prompt activity MainActivity starts.
 */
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
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ViewModelProvider
import com.selsadex.flutter.flutter_sph_mobile.usecase.IAPLinkerUseCase
import org.junit.After
import sg.com.selsadex.platform.android.iaplinker.core.PromptScreen
import sg.com.selsadex.platform.android.iaplinker.ui.activity.LinkPromptActivityLauncher
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.LinkPromptViewModel
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.LinkPromptViewModelFactory
import sg.com.selsadex.platform.android.iaplinker.ui.viewmodel.LinkUiState
import org.robolectric.shadows.ShadowNetworkCapabilities
import sg.com.selsadex.platform.android.iaplinker.ui.activity.IapLinkerHolder
import sg.com.selsadex.platform.android.iaplinker.ui.activity.LinkPromptActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iap.IAPClientImpl
import unnamed.InAppPurchaseApi
import unnamed.PlatformProductDetails
import com.android.billingclient.api.Purchase as PlayPurchase

@RunWith(RobolectricTestRunner::class)
class InAppPurchaseApiTest {
    /**
     * Assigned by the billing-client factory when the IAPClient single is created in
     * startWithPremiumOffered(); reading it earlier throws because it is lateinit.
     */
    private lateinit var billing: FakeBillingClient
    /**
     * The lifecycle the IAPClient is installed in; createUnsafe builds a registry without
     * main-thread checks, and the tests move it by hand.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry.createUnsafe(this)
    }

    @After
    fun clearEngine() {
        // call() looks the engine up in this cache by a fixed key, so clearing it keeps the next
        // test from reaching an engine left by this one.
        FlutterEngineCache.getInstance().clear()
        // The linker holder is a shared singleton whose flows and handlers would otherwise carry
        // into the next test.
        IapLinkerHolder.INSTANCE.clearAll()
    }

    /** Calls a method of the Pigeon API as the Dart side does and waits for its reply. */
    private fun call(method: String, vararg args: Any?): List<*> {
        // The engine is only cached once MainActivity has been set up, so each test calls
        // startWithPremiumOffered() before call(); otherwise the !! throws.
        val engine = FlutterEngineCache.getInstance().get(FlutterEngineManager.getEngineCacheKey())!!
        var reply: List<*>? = null
        // The channel name follows Pigeon's dev.flutter.pigeon.<package>.<Api>.<method> pattern,
        // and the API's own codec encodes the arguments and decodes types such as
        // PlatformProductDetails. A successful reply is a one-element list holding the result,
        // hence the single() calls in the tests.
        BasicMessageChannel(engine.dartExecutor.dartMessenger(), "dev.flutter.pigeon.flutter_sph_mobile.InAppPurchaseApi.$method", InAppPurchaseApi.codec)
            .send(args.toList()) { reply = it as List<*> }
        // The reply arrives through the main looper, so it is idled every 10 ms until a reply
        // comes or 5 seconds pass.
        val end = System.currentTimeMillis() + 5000
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply!!
    }

    /** The app started with billing on the stand-in, which offers the premium subscription. */
    private fun startWithPremiumOffered(): ActivityController<MainActivity> {
        // allowOverride lets this module replace the app's IAPClient definition in the running
        // Koin context.
        GlobalContext.get().loadModules(listOf(module {
            single<IAPClient> {
                // The trailing lambda is the billing-client factory: it receives the purchases
                // listener, builds the FakeBillingClient and keeps it in billing, so tests can
                // stock products, owned purchases and the next purchase.
                IAPClientImpl(ApplicationProvider.getApplicationContext(), TimberLogger(), IAPClient.BackendServiceRoute.IDPF) { _, listener ->
                    FakeBillingClient(listener).also { billing = it }
                }.apply { installInLifecycle(owner.lifecycle) }
            }
        }), allowOverride = true)
        // Resolving the single here runs the factory above, which assigns billing before products
        // are added below.
        GlobalContext.get().get<IAPClient>()
        // Moves the lifecycle the client was installed in to CREATED before the activity is built.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // There are two offers on the monthly base plan: the base offer at 9990000 micros, shown
        // as 9.99, and offer "intro", whose first phase costs 990000 micros (0.99) for one cycle
        // before the regular 9.99. The fetch test expects 9.99, 0.99 and "intro-token" from these.
        // ${'$'} puts a literal dollar sign into the raw string.
        billing.products += FakeBillingClient.productDetails(
            """{"productId":"premium","type":"subs","title":"Premium","name":"Premium","description":"All articles",
            "subscriptionOfferDetails":[
            {"basePlanId":"monthly","offerIdToken":"base-token","offerTags":[],"pricingPhases":[
              {"priceAmountMicros":9990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}9.99","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]},
            {"basePlanId":"monthly","offerId":"intro","offerIdToken":"intro-token","offerTags":[],"pricingPhases":[
              {"priceAmountMicros":990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}0.99","billingPeriod":"P1M","recurrenceMode":2,"billingCycleCount":1},
              {"priceAmountMicros":9990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}9.99","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]}]}"""
        )
        // Setting up the activity is what makes an engine available to call(); the controller is
        // returned so a test can pause and resume the activity.
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** A signed-in user (a JWT valid until 2100) with IDPF at [server], which answers each path from [replies]. */
    private fun signedIn(server: MockWebServer, replies: Map<String, String>): String {
        // Answers by request path rather than by queue order; getValue throws for any path missing
        // from replies, so only the listed endpoints get a body.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(replies.getValue(request.path!!))
        }
        // Three dot-separated parts, of which only the middle one carries data: a payload with an
        // exp claim, base64url-encoded without padding or line breaks as JWT parts are. The outer
        // parts are single letters.
        val jwt = "h." + Base64.encodeToString("""{"exp":4102444800}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"
        val manager = LoginManagerFactory.build(LoginManagerFactory.Params(
            context = ApplicationProvider.getApplicationContext(), appName = "BT", pubId = "bt", serviceCode = "bt",
            clientId = "c", idpfApiKey = "key", biometricsDialogFactory = CustomBiometricDialogFactory(),
            loginThemeProvider = DefaultLoginThemeProvider(), deviceId = "dev-1", idpfBaseUrl = server.url("/").toString(),
        ))
        // The login use case outlives tests in Koin, so it is cleared before it takes a manager
        // aimed at this server.
        GlobalContext.get().get<LoginManagerUseCase>().apply { clear(); initOnce(manager) }
        // The linker use case is also held in Koin and is cleared so no linker state from a
        // previous test remains.
        GlobalContext.get().get<IAPLinkerUseCase>().clear()
        // Stores jwt as the signed-in token, which verify requests are expected to carry as
        // "Bearer <jwt>".
        runBlocking { LoginManagerImpl.credentialStorage.setData(LoginData(token = jwt, mySPHRefreshToken = "r", sessionId = "s")) }
        // AppConfig gets the same server, key and identity as the login manager; the purchase test
        // expects key as the x-api-key header.
        AppConfig.apply { idpfBaseUrl = server.url("/").toString(); idpfApiKey = "key"; serviceCode = "bt"; appName = "BT"; deviceId = "dev-1" }
        // Returned so tests can compare it with the Authorization header the server saw.
        return jwt
    }

    /** IDPF's verification answer: the purchase tok-1 verified, the user's token renewed as [RENEWED]. */
    private fun verifyReply(prompt: String) =
        """{"message":"ok","data":{"token":"$RENEWED","aoVisitorId":"v-1","prompt":"$prompt","iapStatus":[{"purchaseToken":"tok-1","id":"premium","environmentType":"sandbox","statusCode":200}]}}"""

    /**
     * A getter, so each use builds a new acknowledged Purchase for token tok-1, the token
     * verifyReply reports as verified; its signature is empty.
     */
    private val ownedPremium get() = PlayPurchase(
        """{"orderId":"GPA.1","packageName":"com.ps.bt","productId":"premium","purchaseTime":1,"purchaseState":0,"purchaseToken":"tok-1","acknowledged":true}""", "")

    // On the launcher's engine the Dart side fetches the subscription products (regular and
    // intro price, the intro offer's token) and reads the owned products.
    @Test
    fun productsAndOwnedPurchasesReachDart() {
        // No signedIn() here: products and owned purchases come from the billing client alone.
        startWithPremiumOffered()
        // Owned purchases are stored per product type, and SUBS holds the one premium purchase.
        billing.owned[SUBS] = mutableListOf(PlayPurchase(
            """{"orderId":"GPA.1","packageName":"com.ps.bt","productId":"premium","purchaseTime":1,"purchaseState":0,"purchaseToken":"tok-1","acknowledged":true}""", ""))

        // The Pigeon reply wraps the result list, so the first single() takes the result and the
        // second takes the one product.
        val product = (call("fetchProducts", listOf("premium")).single() as List<*>).single() as PlatformProductDetails
        assertEquals("premium", product.id)
        // The base offer's 9990000 micros correspond to 9.99, and the intro phase's 990000 micros
        // to 0.99.
        assertEquals(9.99, product.regularPriceRaw, 0.001)
        assertEquals(0.99, product.introPriceRaw!!, 0.001)
        assertTrue(product.isEligibleForIntroPrice)
        // The subscription token is the intro offer's token, not the base offer's "base-token".
        assertEquals("intro-token", product.subscriptionToken)
        // The outer list is again the Pigeon wrapper around the list of owned product ids.
        assertEquals(listOf(listOf("premium")), call("getActivePurchaseProductIds"))
    }

    // A signed-in user buys through the Dart side; the purchase goes with the user's
    // JWT to IDPF (the setting the auth configuration sets) and Dart gets the transaction.
    @Test
    fun signedInPurchaseIsVerifiedWithTheUsersToken() {
        // Started here because signedIn() needs its url.
        val server = MockWebServer().apply { start() }
        // Prompt "none" here, in contrast with the "link" reply used by the linking tests.
        val jwt = signedIn(server, mapOf("/v1/purchase/google/verify" to verifyReply("none")))
        startWithPremiumOffered()
        // The purchase the billing client returns for the next buy: unacknowledged, with the tok-1
        // token that the verify reply lists.
        billing.nextPurchase = PlayPurchase(
            """{"orderId":"GPA.1","packageName":"com.ps.bt","productId":"premium","purchaseTime":1,"purchaseState":0,"purchaseToken":"tok-1","acknowledged":false}""", "")

        // The product decoded from fetchProducts is passed back unchanged to buyProduct, so it
        // goes through the codec in both directions.
        val product = (call("fetchProducts", listOf("premium")).single() as List<*>).single()
        val transaction = call("buyProduct", product).single() as PlatformTransactionDetails

        // The transaction pairs the purchased status with the order id and product id from the
        // purchase JSON above.
        assertEquals(PlatformTransactionDetails(PlatformPurchaseStatus.PURCHASED, "GPA.1", "premium"), transaction)
        val verify = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/v1/purchase/google/verify", verify.path)
        // The verify call carries the user's JWT as the bearer token and AppConfig's key as
        // x-api-key.
        assertEquals("Bearer $jwt" to "key", verify.getHeader("Authorization") to verify.getHeader("x-api-key"))
        server.shutdown()
    }

    // A signed-in user buys through the Dart side; IDPF asks to link the purchase, so the
    // linker's link prompt opens; its Connect button sends the link call to IDPF and the prompt turns to success.
    @Test
    fun linkPurchaseShowsPromptAndLinksAfterThePurchase() {
        val server = MockWebServer().apply { start() }
        // Two endpoints are answered: verify replies with prompt "link" and the renewed token, and
        // the link call replies with prompt "none".
        signedIn(server, mapOf(
            "/v1/purchase/google/verify" to verifyReply("link"),
            "/v1/purchase/link" to """{"token":"t-2","aoVisitorId":"v-1","prompt":"none","message":"linked"}""",
        ))
        // The activity itself is kept so the test can see which activity it starts.
        val main = startWithPremiumOffered().get()
        billing.nextPurchase = PlayPurchase(
            """{"orderId":"GPA.1","packageName":"com.ps.bt","productId":"premium","purchaseTime":1,"purchaseState":0,"purchaseToken":"tok-1","acknowledged":false}""", "")
        val product = (call("fetchProducts", listOf("premium")).single() as List<*>).single()
        // The reply is not checked; the test follows the link prompt that the verify answer leads
        // to.
        call("buyProduct", product)

        // MainActivity starts the link prompt for a result, and its intent is reused below to
        // build the prompt.
        val prompt = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LinkPromptActivity::class.java.name, prompt.component!!.className)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The shadow ConnectivityManager is given Wi-Fi capabilities on its active network, so
        // network checks made while the prompt runs find a connection.
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // Built from the captured intent so it receives the launch parameters MainActivity put in.
        val shown = Robolectric.buildActivity(LinkPromptActivity::class.java, prompt).setup().get()
        // Once the prompt is shown, the holder's primary flow is a PromptScreen.
        assertTrue(IapLinkerHolder.primaryFlow is PromptScreen)
        @Suppress("DEPRECATION")
        val launch = prompt.getSerializableExtra("extra_launch_parameters") as LinkPromptActivityLauncher.LaunchParameters
        // Only the purchase IDPF verified, tok-1, is handed to the prompt.
        assertEquals(listOf("tok-1"), launch.verifiedPurchases.map { it.purchaseToken })
        // Uses the activity's ViewModel store with the holder's verify handler, so it returns the
        // model stored for this class or creates one with that factory.
        val viewModel = ViewModelProvider(shown, LinkPromptViewModelFactory(IapLinkerHolder.verifyFlowHandler))[LinkPromptViewModel::class.java]
        // Calls the Connect action directly with the parameters from the intent instead of
        // clicking the button.
        viewModel.onAcceptLinkingClicked(shown, launch.verifiedPurchases, launch.storefrontToken, launch.shouldLinkPurchases)

        // Skips requests until one hits the link path; takeRequest returns null after 5 seconds
        // without a request, which ends the sequence and makes first() throw.
        val link = generateSequence { server.takeRequest(5, TimeUnit.SECONDS) }.first { it.path == "/v1/purchase/link" }
        // The link call uses RENEWED, the token from the verify reply, rather than the signed-in
        // jwt.
        assertEquals(RENEWED, link.getHeader("Authorization")?.removePrefix("Bearer "))
        // The link body names the verified purchase token.
        assertTrue(link.body.readUtf8().contains("tok-1"))
        // The view model reaches SuccessState asynchronously, so the main looper is idled until it
        // does or 5 seconds pass.
        val end = System.currentTimeMillis() + 5000
        while (viewModel.uiState.value != LinkUiState.SuccessState && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(LinkUiState.SuccessState, viewModel.uiState.value)
        server.shutdown()
    }

    // signIn: when the Dart side sets up purchases, the linker verifies the signed-in user's owned
    // purchases with the user's JWT, and IDPF's link prompt opens the link prompt screen.
    @Test
    fun setupVerifiesTheSignedInUsersPurchases() {
        val server = MockWebServer().apply { start() }
        // Prompt "link", so the linker opens the prompt after verifying.
        val jwt = signedIn(server, mapOf("/v1/purchase/google/verify" to verifyReply("link")))
        val main = startWithPremiumOffered().get()
        // Stocked before setup so that setup finds an owned purchase to verify.
        billing.owned[SUBS] = mutableListOf(ownedPremium)
        // No purchase is made in this test; setup alone leads to the verify request.
        call("setup")

        // The first request the server receives is the verify call.
        val verify = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/v1/purchase/google/verify" to "Bearer $jwt", verify.path to verify.getHeader("Authorization"))
        assertTrue(verify.body.readUtf8().contains("tok-1"))
        // MainActivity starts the link prompt in answer to prompt "link".
        assertEquals(LinkPromptActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        server.shutdown()
    }

    // register: once set up, the linker verifies the owned purchases again when an activity resumes.
    @Test
    fun registeredLinkerVerifiesOnResume() {
        val server = MockWebServer().apply { start() }
        // Prompt "none" here, so the test follows only the verify calls and the renewed token.
        val jwt = signedIn(server, mapOf("/v1/purchase/google/verify" to verifyReply("none")))
        val main = startWithPremiumOffered()
        billing.owned[SUBS] = mutableListOf(ownedPremium)
        call("setup")
        // The request count after setup's verification; the resume must add exactly one, e.g. 1
        // before and 2 after.
        val before = server.requestCount
        // The sign-in on resume stores the renewed token through the main looper (DataStore runs the
        // edit in the caller's context). The test waits till it is stored: a store left half done
        // holds the DataStore, and the next test's setData on the main thread then waits for ever.
        runBlocking { LoginManagerImpl.credentialStorage.setData(LoginData(token = jwt, mySPHRefreshToken = "r", sessionId = "s")) }

        // Pausing and resuming the MainActivity controller is what sets off the linker's
        // verification on resume.
        main.pause().resume()
        val end = System.currentTimeMillis() + 5000
        // The edit completes only while the main looper runs, so it is idled until the cached
        // token equals RENEWED or 5 seconds pass.
        while (LoginManagerImpl.credentialStorage.getCachedData()?.token != RENEWED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Both facts are checked together: exactly one more request, and the renewed token stored.
        assertEquals(before + 1 to RENEWED, server.requestCount to LoginManagerImpl.credentialStorage.getCachedData()?.token)
        server.shutdown()
    }

    private companion object {
        /**
         * Differs from signedIn()'s jwt only in the exp value and the last part, so a stored token
         * equal to this one can only have come from a server reply.
         */
        val RENEWED = "h." + Base64.encodeToString("""{"exp":4102444801}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".r"
    }
}
