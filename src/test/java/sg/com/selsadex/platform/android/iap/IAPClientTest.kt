/*
 * Exercises IAPClientImpl against FakeBillingClient for Play billing and a MockWebServer for the
 * verify and link backends. client() builds an instance whose billing factory stores the billing
 * client in billing. It also points the config at the mock server and installs the client on a
 * LifecycleRegistry the test drives by hand. Each test therefore sends ON_CREATE or ON_RESUME
 * before it expects billing to work. Responses are enqueued before the call that sends the
 * request, and requests are then read back in order with takeRequest.
 */
package sg.com.selsadex.platform.android.iap

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient.ProductType.INAPP
import com.android.billingclient.api.BillingClient.ProductType.SUBS
import com.android.billingclient.api.FakeBillingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.iap.core.BillingPhase.RenewalType
import sg.com.selsadex.platform.android.iap.core.ConsumeProductResult
import sg.com.selsadex.platform.android.iap.core.IdpfPromptType
import sg.com.selsadex.platform.android.iap.core.LinkPurchasesResult
import sg.com.selsadex.platform.android.iap.core.ProductInfo
import sg.com.selsadex.platform.android.iap.core.ProductType
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.PurchaseResult
import sg.com.selsadex.platform.android.iap.core.QueryProductsResult
import sg.com.selsadex.platform.android.iap.core.QueryPurchasesResult
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult
import com.android.billingclient.api.Purchase as PlayPurchase

@RunWith(RobolectricTestRunner::class)
class IAPClientTest {
    private val server = MockWebServer()
    /**
     * Set when client() makes IAPClientImpl call its billing factory.
     * verifiesOwnedPurchasesOnResume reads it before any lifecycle event, so this assignment
     * already happens inside client().
     */
    private lateinit var billing: FakeBillingClient
    /**
     * Built directly rather than through Robolectric; it is used only as the host passed to
     * launchPurchaseFlow.
     */
    private val activity = Activity()
    private val owner = object : LifecycleOwner {
        // createUnsafe skips LifecycleRegistry's main-thread check, so events can be sent from the
        // test thread and from runBlocking bodies.
        override val lifecycle = LifecycleRegistry.createUnsafe(this)
    }

    // Built as the SPHMobilePluginModule builds it, with the billing stand-in and the local backend.
    private fun client(route: IAPClient.BackendServiceRoute = IAPClient.BackendServiceRoute.IDPF) =
        IAPClientImpl(ApplicationProvider.getApplicationContext(), TimberLogger(), route) { _, listener ->
            FakeBillingClient(listener).also { billing = it }
        }.apply {
            // These values reappear in requests. baseUrl routes to the mock server, apiKey becomes
            // the x-api-key header, serviceCode and deviceId go into the IDPF verify body, and
            // appName goes into the BaaS body.
            updateConfig {
                baseUrl = server.url("/").toString()
                serviceCode = "bt"
                appName = "BT"
                deviceId = "device-1"
                apiKey = "key-1"
            }
            // The registry starts at INITIALIZED, so billing is not ready until ON_CREATE, as
            // billingConnectionFollowsLifecycle shows.
            installInLifecycle(owner.lifecycle)
        }

    /**
     * Builds a Play purchase from its JSON form with an empty signature. The order id is derived
     * from the token, and acknowledged is false. purchaseState 0 comes out as Purchased, as
     * productsAndPurchasesIntoModels checks.
     */
    private fun playPurchase(productId: String, token: String) = PlayPurchase(
        """{"orderId":"GPA.$token","packageName":"com.ps.bt","productId":"$productId","purchaseTime":1,"purchaseState":0,"purchaseToken":"$token","acknowledged":false}""",
        "",
    )

    /**
     * One subscription with two offer entries on base plan "monthly". The entry without offerId is
     * the base plan: base-token, with one 9.99 phase at recurrenceMode 1. The "intro" entry is an
     * offer: one cycle at 990000 micros with recurrenceMode 2, then the regular phase. The ${'$'}
     * expression puts a literal dollar sign into the raw string.
     */
    private val premiumJson = """{"productId":"premium","type":"subs","title":"Premium","name":"Premium","description":"All articles",
        "subscriptionOfferDetails":[
        {"basePlanId":"monthly","offerIdToken":"base-token","offerTags":[],"pricingPhases":[
          {"priceAmountMicros":9990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}9.99","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]},
        {"basePlanId":"monthly","offerId":"intro","offerIdToken":"intro-token","offerTags":[],"pricingPhases":[
          {"priceAmountMicros":990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}0.99","billingPeriod":"P1M","recurrenceMode":2,"billingCycleCount":1},
          {"priceAmountMicros":9990000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}9.99","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]}]}"""

    /**
     * IDPF verify reply with one iapStatus entry per (token, id) pair, all sharing statusCode. 200
     * leads to success, while 410 leads to VerificationFailed in
     * purchaseCancelledUnknownOrNotVerified. "link" maps to IdpfPromptType.LINK, and "sandbox"
     * gives isSandbox true.
     */
    private fun verified(vararg tokenAndId: Pair<String, String>, statusCode: Int = 200) = MockResponse().setBody(
        """{"message":"ok","data":{"token":"t-1","aoVisitorId":"visitor-1","prompt":"link","iapStatus":[${
            tokenAndId.joinToString(",") { (token, id) ->
                """{"purchaseToken":"$token","id":"$id","environmentType":"sandbox","statusCode":$statusCode}"""
            }
        }]}}""",
    )

    // Runs a call that needs the main thread (the purchase sheet is opened there).
    private fun <T> withMainLooper(block: suspend () -> T): T {
        // Runs the block on Dispatchers.IO so the test thread, which Robolectric uses as the main
        // looper's thread, stays free to run tasks posted there.
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        val deadline = System.currentTimeMillis() + 10_000
        while (!call.isCompleted && System.currentTimeMillis() < deadline) {
            // idle() runs every task already queued on the main looper; the 5 ms sleep then gives
            // the IO work time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // After 10 s without completion, check throws IllegalStateException with this message,
        // failing the test instead of hanging it.
        check(call.isCompleted) { "No result within 10 s." }
        // The call has finished, so await only unwraps its value or rethrows its exception.
        return runBlocking { call.await() }
    }

    @After
    fun tearDown() = server.shutdown()

    // The billing connection opens with the lifecycle and closes with it.
    @Test
    fun billingConnectionFollowsLifecycle() = runBlocking {
        val client = client()
        // Before ON_CREATE the client reports BillingClientNotReady rather than querying.
        assertEquals(QueryPurchasesResult.Error.ErrorType.BillingClientNotReady, (client.queryPurchases() as QueryPurchasesResult.Error).type)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // Nothing is owned yet, so a connected client returns an empty success.
        assertEquals(QueryPurchasesResult.Success(emptyList()), client.queryPurchases())
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // After ON_DESTROY any Error type is accepted.
        assertTrue(client.queryPurchases() is QueryPurchasesResult.Error)
    }

    // Products and purchases from Play come out as the models.
    @Test
    fun productsAndPurchasesIntoModels() = runBlocking {
        val client = client()
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        billing.products += FakeBillingClient.productDetails(premiumJson)
        billing.owned[SUBS] = mutableListOf(playPurchase("premium", "tok-1"))
        billing.owned[INAPP] = mutableListOf(playPurchase("coins", "tok-2"))

        // A non-Success result fails here with a ClassCastException rather than an assertion
        // message.
        val product = (client.queryProducts(listOf("premium"), ProductType.Subscription) as QueryProductsResult.Success).products.single()
        assertEquals(ProductType.Subscription, product.productType)
        val basePlan = (product.productInfo as ProductInfo.SubscriptionProductInfo).basePlans.single()
        assertEquals("base-token", basePlan.token)
        // The base plan's only phase has recurrenceMode 1, which maps to AutoRenewing. The intro
        // phase's mode 2 maps to AutoRenewingLimited.
        assertEquals(listOf(RenewalType.AutoRenewing), basePlan.billingPhases.map { it.renewalType })
        val offer = basePlan.offers.single()
        assertEquals("intro-token" to 990000L, offer.token to offer.billingPhases.first().priceInfo.amountMicros)
        assertEquals(RenewalType.AutoRenewingLimited, offer.billingPhases.first().renewalType)

        val purchases = (client.queryPurchases() as QueryPurchasesResult.Success).purchases
        // Subscriptions come before one-time products in the combined list.
        assertEquals(listOf("premium" to "tok-1", "coins" to "tok-2"), purchases.map { it.productId to it.purchaseToken })
        assertEquals(Purchase.PurchaseState.Purchased, purchases.first().purchaseState)
    }

    // Buy through the facade; the purchase is verified (IDPF) and then acknowledged.
    @Test
    fun purchaseIsVerifiedThenAcknowledged() {
        val client = client()
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        billing.products += FakeBillingClient.productDetails(premiumJson)
        runBlocking { client.queryProducts(listOf("premium"), ProductType.Subscription) }
        // The purchase FakeBillingClient reports for the next flow. Without one, the flow returns
        // Cancelled, as in purchaseCancelledUnknownOrNotVerified.
        billing.nextPurchase = playPurchase("premium", "tok-1")
        server.enqueue(verified("tok-1" to "premium"))

        // "jwt-1" becomes the Bearer token of the verify request, and "intro-token" selects the
        // intro offer.
        val result = withMainLooper { client.launchPurchaseFlow(activity, "premium", "jwt-1", "intro-token") }

        result as PurchaseResult.Success
        assertEquals(listOf("tok-1"), result.purchases.map { it.purchaseToken })
        assertTrue(result.purchases.single().isSandbox)
        assertEquals("visitor-1" to IdpfPromptType.LINK, result.aoVisitorId to result.idpfPromptType)
        // Acknowledgement follows a 200 status for tok-1; a refused or unreachable verification
        // leaves this list empty.
        assertEquals(listOf("tok-1"), billing.acknowledged)
        val request = server.takeRequest()
        assertEquals("/v1/purchase/google/verify", request.path)
        assertEquals("Bearer jwt-1" to "key-1", request.getHeader("Authorization") to request.getHeader("x-api-key"))
        // The body pairs the config's deviceId and serviceCode with forceLink false and one
        // subscription entry built from the purchase's package name, token and product id.
        assertEquals(
            """{"deviceId":"device-1","serviceCode":"bt","forceLink":false,"subscription":[{"packageName":"com.ps.bt","purchaseToken":"tok-1","subscriptionId":"premium"}]}""",
            request.body.readUtf8(),
        )
    }

    // The stand-in's sheet is cancelled, an unknown product is refused, and a purchase the
    // backend does not verify (or cannot be reached for) is never acknowledged.
    @Test
    fun purchaseCancelledUnknownOrNotVerified() {
        val client = client()
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // No product details exist yet, so the flow fails before any sheet or request.
        val unknown = withMainLooper { client.launchPurchaseFlow(activity, "premium", subscriptionToken = "base-token") }
        assertEquals(PurchaseResult.Error.ErrorType.ProductDetailsNotFound, (unknown as PurchaseResult.Error).type)

        billing.products += FakeBillingClient.productDetails(premiumJson)
        runBlocking { client.queryProducts(listOf("premium"), ProductType.Subscription) }
        assertEquals(PurchaseResult.Cancelled, withMainLooper { client.launchPurchaseFlow(activity, "premium", subscriptionToken = "base-token") })

        billing.nextPurchase = playPurchase("premium", "tok-1")
        // Status 410 for tok-1 makes the whole purchase VerificationFailed, and nothing is
        // acknowledged.
        server.enqueue(verified("tok-1" to "premium", statusCode = 410))
        val refused = withMainLooper { client.launchPurchaseFlow(activity, "premium", subscriptionToken = "base-token") }
        assertEquals(PurchaseResult.Error.ErrorType.VerificationFailed, (refused as PurchaseResult.Error).type)
        assertEquals(emptyList<String>(), billing.acknowledged)

        // Each response drops the connection after the request is read, so up to three verify
        // attempts all get no answer, giving NetworkError.
        repeat(3) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)) }
        val offline = withMainLooper { client.launchPurchaseFlow(activity, "premium", subscriptionToken = "base-token") }
        assertEquals(PurchaseResult.Error.ErrorType.NetworkError, (offline as PurchaseResult.Error).type)
        assertEquals(emptyList<String>(), billing.acknowledged)
    }

    // BaaS verifies one purchase per request; verified ones win over failures.
    @Test
    fun baasVerifiesEachPurchase() = runBlocking {
        // On the BaaS route each owned purchase gets its own request. Replies are taken in order:
        // tok-1 receives code 200 and tok-2 receives 403.
        val client = client(IAPClient.BackendServiceRoute.BAAS)
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        billing.owned[SUBS] = mutableListOf(playPurchase("premium", "tok-1"), playPurchase("plus", "tok-2"))
        server.enqueue(MockResponse().setBody("""{"code":200,"data":{"token":"b-1","visitorCategory":"subscriber"}}"""))
        server.enqueue(MockResponse().setBody("""{"code":403,"message":"expired"}"""))

        val result = client.verifyActivePurchases("jwt-1") as VerifyPurchasesResult.Success

        // tok-2's 403 does not turn the result into an Error. Only tok-1 survives, and token and
        // visitorCategory come from its reply.
        assertEquals(listOf("tok-1"), result.purchases.map { it.purchaseToken })
        assertEquals("b-1" to "subscriber", result.token to result.visitorCategory)
        val first = server.takeRequest()
        assertEquals("/v2/swg/verifyinappandroid" to "key-1", first.path to first.getHeader("x-api-key"))
        // The substring check also fixes the key order of the JSON body.
        assertTrue(first.body.readUtf8().contains(""""purchaseToken":"tok-1","serviceCode":"bt","subscriptionId":"premium","appName":"BT""""))
        assertTrue(server.takeRequest().body.readUtf8().contains(""""purchaseToken":"tok-2""""))
    }

    // Without a usable config nothing is sent; testing options count in debug builds only.
    @Test
    fun verificationNeedsConfigAndIgnoresTestingOptionsInRelease() = runBlocking {
        val client = client()
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        billing.owned[SUBS] = mutableListOf(playPurchase("premium", "tok-1"))
        // alwaysSucceed is set, but the build type is not DEBUG, so the request still goes out and
        // the 500 reply gives ServerError.
        client.updateConfig { verification = IAPConfig.VerificationSettings(IAPConfig.DeveloperTestingOptions(alwaysSucceed = true)) }
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals(VerifyPurchasesResult.Error.ErrorType.ServerError, (client.verifyActivePurchases() as VerifyPurchasesResult.Error).type)

        client.updateConfig { buildType = IAPConfig.BuildType.DEBUG }
        // In DEBUG, alwaysSucceed yields success without a request, as the count below shows.
        assertTrue(client.verifyActivePurchases() is VerifyPurchasesResult.Success)
        // A blank deviceId is rejected as InvalidConfig before anything is sent.
        client.updateConfig { deviceId = " " }
        assertEquals(VerifyPurchasesResult.Error.ErrorType.InvalidConfig, (client.verifyActivePurchases() as VerifyPurchasesResult.Error).type)
        // Only the release-build request reached the server.
        assertEquals(1, server.requestCount)
    }

    // A one-time product is consumed by its purchase's token; purchases are linked by token.
    @Test
    fun consumeAndLink() = runBlocking {
        val client = client()
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        billing.products += FakeBillingClient.productDetails(
            """{"productId":"coins","type":"inapp","title":"Coins","name":"Coins","description":"",
            "oneTimePurchaseOfferDetails":{"priceAmountMicros":1000000,"priceCurrencyCode":"SGD","formattedPrice":"S${'$'}1.00"}}""",
        )
        billing.owned[INAPP] = mutableListOf(playPurchase("coins", "tok-c"))
        val coins = (client.queryProducts(listOf("coins"), ProductType.OneTimePurchase) as QueryProductsResult.Success).products.single()

        // The one-time product is consumed using the token of the owned purchase of "coins".
        assertEquals(ConsumeProductResult.Success("tok-c"), client.consumeOneTimePurchase(coins))
        assertEquals(listOf("tok-c"), billing.consumed)

        // The link reply is flat, with no "data" wrapper, unlike the verify reply. The second
        // response is used by the second linkPurchases call.
        server.enqueue(MockResponse().setBody("""{"token":"t-2","aoVisitorId":"visitor-2","prompt":"none","message":"linked"}"""))
        server.enqueue(MockResponse().setResponseCode(401).setBody("expired"))
        val purchases = (client.queryPurchases() as QueryPurchasesResult.Success).purchases
        val linked = client.linkPurchases("jwt-1", purchases) as LinkPurchasesResult.Success
        assertEquals("visitor-2" to IdpfPromptType.NONE, linked.aoVisitorId to linked.idpfPromptType)
        val request = server.takeRequest()
        assertEquals("/v1/purchase/link" to "Bearer jwt-1", request.path to request.getHeader("Authorization"))
        // correlationId lists the purchase tokens, here only tok-c.
        assertEquals("""{"correlationId":["tok-c"]}""", request.body.readUtf8())
        // A 401 reply maps to ServerError.
        assertEquals(LinkPurchasesResult.Error.ErrorType.ServerError, (client.linkPurchases("jwt-1", purchases) as LinkPurchasesResult.Error).type)
    }

    // On resume the owned purchases are verified and the verified ones acknowledged.
    @Test
    fun verifiesOwnedPurchasesOnResume() {
        client()
        billing.owned[SUBS] = mutableListOf(playPurchase("premium", "tok-1"))
        server.enqueue(verified("tok-1" to "premium"))
        // Moving straight to ON_RESUME makes LifecycleRegistry dispatch ON_CREATE, ON_START and
        // ON_RESUME in order. Billing therefore connects before the resume verification runs.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        val deadline = System.currentTimeMillis() + 10_000
        // Verification and acknowledgement finish off the test thread, so this polls every 10 ms
        // for up to 10 s.
        while (billing.acknowledged.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(listOf("tok-1"), billing.acknowledged)
        assertEquals("/v1/purchase/google/verify", server.takeRequest().path)
    }
}
