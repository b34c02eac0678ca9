/*
 * Connects a Flutter-facing in-app purchase API to an IAP client and an account linker, reporting
 * each outcome through the supplied callback. Most calls resolve the current activity, launch a
 * coroutine on the given dispatcher, query or act through the IAP client, and map the result into
 * platform types or FlutterError codes. Product queries turn subscription products into
 * PlatformProductDetails that carry regular and intro prices and the offer token that buyProduct
 * later uses. setup and buyProduct both reach requireLinker, which builds the linker at most once
 * under a shared mutex, and only after the login manager is configured. After a purchase flow, the
 * outcome goes either to analytics events or to a pending transaction holder, depending on the
 * service code.
 */
package com.selsadex.flutter.flutter_sph_mobile.iap

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selsadex.flutter.flutter_sph_mobile.config.AppConfig
import com.selsadex.flutter.flutter_sph_mobile.domains.managers.UserSessionManager
import com.selsadex.flutter.flutter_sph_mobile.models.UserPayload
import com.selsadex.flutter.flutter_sph_mobile.ui.iap.DefaultIAPScreenConfigProvider
import com.selsadex.flutter.flutter_sph_mobile.ui.iap.IAPScreenConfigProvider
import com.selsadex.flutter.flutter_sph_mobile.usecase.IAPLinkerUseCase
import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import com.selsadex.flutter.flutter_sph_mobile.util.Utils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iap.core.BillingPhase.RenewalType
import sg.com.selsadex.platform.android.iap.core.Product
import sg.com.selsadex.platform.android.iap.core.ProductInfo.SubscriptionProductInfo
import sg.com.selsadex.platform.android.iap.core.ProductType
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iap.core.QueryProductsResult
import sg.com.selsadex.platform.android.iap.core.QueryPurchasesResult
import sg.com.selsadex.platform.android.iaplinker.IAPLinkerImpl
import sg.com.selsadex.platform.android.iaplinker.IapLinker
import sg.com.selsadex.platform.android.iaplinker.core.LinkPurchaseFlowResult
import sg.com.selsadex.platform.android.panoptes.Panoptes
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey
import unnamed.FlutterError
import unnamed.InAppPurchaseApi
import unnamed.PlatformProductDetails
import unnamed.PlatformTransactionDetails
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * getActivity is called again on every API call, so each call works with whichever activity is
 * current at that moment. The dispatcher defaults to Main.immediate, so launched work starts at
 * once when already on the main thread.
 */
class IAPServiceImpl(
    private val getActivity: () -> ComponentActivity?,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate
) : InAppPurchaseApi, KoinComponent {

    /**
     * Each injected dependency is resolved from Koin on its first access, not when the object is
     * built.
     */
    private val iapClient: IAPClient by inject()
    private val loginManagerUseCase: LoginManagerUseCase by inject()
    private val panoptes: Panoptes by inject()
    private val iapLinkerUseCase: IAPLinkerUseCase by inject()
    private val userSessionManager: UserSessionManager by inject()

    /**
     * Read and written only while holding mutex inside setup, and never reset in the shown code.
     * Once it is true, later setup calls only refresh the client config and report success.
     */
    @Volatile
    private var isInitialized = false
    /**
     * Shared by setup's init flag and requireLinker's linker creation. Kotlin's Mutex is not
     * reentrant, so code that holds it must not call requireLinker; setup releases it before doing
     * so.
     */
    private val mutex = Mutex()

    @OptIn(KoinInternalApi::class)
    private val screenConfigProvider: IAPScreenConfigProvider by lazy {
        // Resolved once, on first use, from Koin's root scope when a provider is registered there.
        // Otherwise DefaultIAPScreenConfigProvider is used for the lifetime of this object.
        getKoin()
            .scopeRegistry.rootScope
            .getOrNull<IAPScreenConfigProvider>()
            ?: DefaultIAPScreenConfigProvider()
    }

    // Shows a simple loading spinner dialog over the current activity.
    private fun createLoadingDialog(activity: Activity): Dialog {
        // The dialog cannot be cancelled, so the user cannot dismiss it with back or an outside
        // tap; only dismissLoadingDialog hides it. The transparent background leaves only the
        // spinner visible.
        return Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(ProgressBar(activity).apply { isIndeterminate = true })
            window?.setLayout(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Dismiss is skipped when the dialog is not showing, so both the normal path and the catch
     * path in buyProduct can call this safely.
     */
    private fun dismissLoadingDialog(dialog: Dialog) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * When usePushId is set, the trimmed push ID is used unless it is blank after trimming. For
     * example, a pushId of "  " falls back to the trimmed device ID.
     */
    private fun resolvedDeviceId(): String {
        return if (AppConfig.usePushId) {
            AppConfig.pushId.trim().ifEmpty { AppConfig.deviceId.trim() }
        } else {
            AppConfig.deviceId.trim()
        }
    }

    /**
     * Copies the current AppConfig values into the client on every call. setup and buyProduct call
     * it before anything else, so config changes made between calls reach the client.
     */
    private fun refreshIapClientConfig() {
        iapClient.updateConfig {
            baseUrl = AppConfig.idpfBaseUrl
            apiKey = AppConfig.idpfApiKey
            serviceCode = AppConfig.serviceCode
            appName = AppConfig.appName
            deviceId = resolvedDeviceId()
        }
    }

    // Converts micros to a human-readable string, primary price amount, and currency symbol.
    private fun formatCurrency(currencyCode: String?, priceAmountMicros: Long?): Triple<String, Double, String>? {
        // Returns null when the currency code is null or blank or the micros are missing.
        // Currency.getInstance throws IllegalArgumentException for an unknown code. Example:
        // 4_990_000 micros gives 4.99, which is formatted in the default locale with that
        // currency, such as "$4.99" under en_US for USD.
        if (currencyCode.isNullOrBlank() || priceAmountMicros == null) return null
        val raw = priceAmountMicros / 1_000_000.0
        val currency = Currency.getInstance(currencyCode)
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault()).apply { this.currency = currency }
        return Triple("", raw, currency.symbol).copy(first = formatter.format(raw))
    }

    /**
     * Maps a [Product] to [PlatformProductDetails].
     *
     * Regular price = the AutoRenewing phase (or first phase).
     * Intro/promo price = any AutoRenewingLimited or NonRenewing phase from base plan (or from the
     * first offer that has one).
     *
     * Returns null if the product has no parseable subscription data.
     */
    private fun Product.toPlatform(): PlatformProductDetails? {
        // Only the first base plan is examined. A non-subscription product, a product with no base
        // plans, or a base plan with no phases maps to null.
        val sub = productInfo as? SubscriptionProductInfo ?: return null
        val basePlan = sub.basePlans.firstOrNull() ?: return null
        val phases = basePlan.billingPhases
        if (phases.isEmpty()) return null

        // Regular price: prefer AutoRenewing; fall back to first phase.
        val regularPhase = phases.find { it.renewalType == RenewalType.AutoRenewing }
            ?: phases.firstOrNull()
            ?: return null

        // Intro phase: prefer base-plan-level limited phase; fall back to the first offer that has one.
        val basePlanIntroPhase = phases.firstOrNull {
            it.renewalType == RenewalType.AutoRenewingLimited ||
                it.renewalType == RenewalType.NonRenewing
        }
        // Offers are searched only when the base plan has no limited or non-renewing phase.
        // Otherwise offer stays null, which makes subscriptionToken fall back to the base plan
        // token.
        val offer = if (basePlanIntroPhase == null) {
            basePlan.offers.find { offerItem ->
                offerItem.billingPhases.any {
                    it.renewalType == RenewalType.AutoRenewingLimited ||
                        it.renewalType == RenewalType.NonRenewing
                }
            }
        } else {
            null
        }
        // Takes the base plan's intro phase, or else the first limited or non-renewing phase of
        // the matched offer. It is null when neither exists.
        val introPhase = basePlanIntroPhase
            ?: offer?.billingPhases?.find {
                it.renewalType == RenewalType.AutoRenewingLimited ||
                    it.renewalType == RenewalType.NonRenewing
            }

        // When the regular phase cannot be formatted, the whole product is dropped, because
        // toPlatformList discards nulls.
        val regular =
            formatCurrency(regularPhase.priceInfo.currencyCode, regularPhase.priceInfo.amountMicros)
                ?: return null

        // Use intro phase currency when set; fall back to regular currency.
        val introCurrencyCode = introPhase?.priceInfo?.currencyCode?.takeIf { it.isNotEmpty() }
            ?: regularPhase.priceInfo.currencyCode

        // Null when there is no intro phase, when its micros are missing, or when neither the
        // intro currency nor the regular currency is usable.
        val intro =
            formatCurrency(introCurrencyCode, introPhase?.priceInfo?.amountMicros)

        // A phase with a billingCycleCount of 0 still fills the intro price fields but is not
        // eligible. For example, a phase at 0.99 with 0 cycles gives introPrice "0.99"-formatted
        // and isEligibleForIntroPrice false.
        val isEligible = introPhase != null &&
            introPhase.billingCycleCount > 0 &&
            intro != null

        // subscriptionToken is the offer's token only when the product is eligible and the intro
        // phase came from an offer. In every other case it is the base plan token.
        return PlatformProductDetails(
            id = id,
            title = title,
            description = description,
            regularPrice = regular.first,
            regularPriceRaw = regular.second,
            currencyCode = regularPhase.priceInfo.currencyCode,
            currencySymbol = regular.third,
            regularPriceBillingPeriod = regularPhase.billingPeriod,
            regularPriceBillingCycleCount = regularPhase.billingCycleCount,
            introPrice = intro?.first,
            introPriceRaw = intro?.second,
            introPriceBillingPeriod = introPhase?.billingPeriod,
            introPriceBillingCycleCount = introPhase?.billingCycleCount,
            isEligibleForIntroPrice = isEligible,
            subscriptionToken = if (isEligible) offer?.token ?: basePlan.token else basePlan.token
        )
    }

    /**
     * Products that fail mapping are silently skipped, so the list can be shorter than the input.
     */
    private fun List<Product>.toPlatformList(): List<PlatformProductDetails> = mapNotNull { it.toPlatform() }

    /**
     * Checks twice: once without the lock as a fast path, and again under the lock so that
     * concurrent callers create only one linker. Preconditions are that the login manager is
     * configured (otherwise check throws IllegalStateException) and that the activity has an
     * application.
     */
    private suspend fun requireLinker(activity: ComponentActivity): IapLinker {
        existingLinkerWithLiveAnalytics()?.let { return it }
        return mutex.withLock {
            existingLinkerWithLiveAnalytics()?.let { return@withLock it }

            check(loginManagerUseCase.isConfigured()) {
                "Auth not configured — configure() must be called before purchasing"
            }

            val application = activity.application ?: error("No Application available")
            // Service codes outside the legacy set give the linker a screen-view gate that wraps
            // panoptes and is installed on the application. Legacy codes give it panoptes
            // directly.
            val panoptesForLinker = if (AppConfig.serviceCode !in LEGACY_SNAPSHOT_SERVICE_CODES) {
                IapLinkerScreenViewGate(panoptes).also { it.install(application) }
            } else {
                panoptes
            }

            // The new instance goes to initOnce. The linker used afterwards is read back through
            // iapLinkerUseCase.require() rather than taken from impl.
            IAPLinkerImpl(
                logger = TimberLogger(),
                iapClient = iapClient,
                loginResult = loginManagerUseCase.require(),
                panoptes = panoptesForLinker
            ).also { impl -> iapLinkerUseCase.initOnce(impl) }

            val linker = iapLinkerUseCase.require()
            installStLiveAnalyticsProviderIfNeeded()
            // Failures of the snapshot update and the sign-in are ignored.
            kotlin.runCatching {
                // Legacy codes get a single UserPayload snapshot, with empty strings for any login
                // fields that are missing.
                if (AppConfig.serviceCode in LEGACY_SNAPSHOT_SERVICE_CODES) {
                    val loginData = loginManagerUseCase.getOrNull()?.getLoginData()
                    iapLinkerUseCase.updateAnalyticsByUserPayload(
                        UserPayload(
                            deviceId = resolvedDeviceId(),
                            visitorId = loginData?.aoVisitorId ?: "",
                            visitorCategory = loginData?.visitorCategory ?: "",
                            svc = loginData?.serviceflags ?: ""
                        )
                    )
                }
                // signIn runs inside the same runCatching, so if the snapshot or sign-in fails,
                // register still runs.
                linker.signIn(
                    activity = activity,
                    params = screenConfigProvider.verifyFlowParameters()
                )
            }
            // register sits outside runCatching, so its exceptions escape requireLinker. setup
            // swallows them, and buyProduct reports them as UNHANDLED_EXCEPTION.
            linker.register(
                application = application,
                lifecycle = ProcessLifecycleOwner.get().lifecycle,
                params = screenConfigProvider.setupParameters()
            )

            linker
        }
    }

    /**
     * Each time an existing linker is reused, the live analytics provider is installed again for
     * non-legacy service codes.
     */
    private suspend fun existingLinkerWithLiveAnalytics(): IapLinker? {
        val linker = iapLinkerUseCase.getOrNull() ?: return null
        installStLiveAnalyticsProviderIfNeeded()
        return linker
    }

    /**
     * Legacy codes return at once because they rely on the snapshot taken in requireLinker. The
     * result of getLoginData is discarded; the provider lambda reads getCachedLoginData each time
     * it runs.
     */
    private suspend fun installStLiveAnalyticsProviderIfNeeded() {
        if (AppConfig.serviceCode in LEGACY_SNAPSHOT_SERVICE_CODES) return
        loginManagerUseCase.getOrNull()?.getLoginData()
        // For each field, a non-empty login value wins, then the session payload, then a fallback.
        // For example, with no login data and an empty session visitorCategory, the category
        // becomes "anonymous" and visitorId becomes "".
        iapLinkerUseCase.setAnalyticsDataProvider {
            val loginData = loginManagerUseCase.getOrNull()?.getCachedLoginData()
            val userPayload = userSessionManager.userPayload
            UserPayload(
                deviceId = userPayload?.deviceId?.takeIf { it.isNotEmpty() } ?: resolvedDeviceId(),
                visitorId = loginData?.aoVisitorId?.takeIf { it.isNotEmpty() }
                    ?: userPayload?.visitorId.orEmpty(),
                visitorCategory = loginData?.visitorCategory?.takeIf { it.isNotEmpty() }
                    ?: userPayload?.visitorCategory?.takeIf { it.isNotEmpty() }
                    ?: "anonymous",
                svc = loginData?.serviceflags?.takeIf { it.isNotEmpty() }
                    ?: userPayload?.svc.orEmpty()
            )
        }
    }

    /**
     * Any Throwable from reading cached login data is treated as missing data. deviceId prefers
     * the session payload and falls back to resolvedDeviceId.
     */
    private fun purchaseAnalyticsIdentity(): Map<String, String> {
        val loginData = try {
            loginManagerUseCase.getOrNull()?.getCachedLoginData()
        } catch (_: Throwable) {
            null
        }

        val userPayload = userSessionManager.userPayload

        return mapOf(
            "deviceId" to (userPayload?.deviceId?.takeIf { it.isNotEmpty() } ?: resolvedDeviceId()),
            "visitorCategory" to (
                loginData?.visitorCategory?.takeIf { it.isNotEmpty() }
                    ?: userPayload?.visitorCategory?.takeIf { it.isNotEmpty() }
                    ?: "anonymous"
                )
        )
    }

    private inline fun <T> withActivity(errorListener: (Result<T>) -> Unit, action: (ComponentActivity) -> Unit) {
        val activity = getActivity()
        if (activity == null) {
            errorListener(Result.failure(IllegalStateException("Activity reference is null")))
            return
        }
        action(activity)
    }

    /**
     * Runs in the process lifecycle scope, so the work is not tied to any activity. Returning from
     * inside withLock still releases the mutex, because withLock unlocks in a finally block.
     */
    override fun setup(callback: (Result<Unit>) -> Unit) {
        // Use process-level scope.
        ProcessLifecycleOwner.get().lifecycleScope.launch(dispatcher) {
            try {
                mutex.withLock {
                    refreshIapClientConfig()

                    if (isInitialized) {
                        callback(Result.success(Unit))
                        return@launch
                    }
                    isInitialized = true
                }

                // The instance is already marked initialized at this point. When login is not
                // configured or there is no activity, later setup calls do not retry, and the
                // linker is created lazily by buyProduct through requireLinker instead.
                if (!loginManagerUseCase.isConfigured()) {
                    callback(Result.success(Unit))
                    return@launch
                }

                val activity = getActivity()
                if (activity == null) {
                    callback(Result.success(Unit))
                    return@launch
                }

                // Failures to build the linker are ignored, and setup still reports success.
                runCatching { requireLinker(activity) }
                callback(Result.success(Unit))
            } catch (e: Exception) {
                callback(Result.failure(FlutterError("UNHANDLED_EXCEPTION", e.localizedMessage ?: "Unknown error")))
            }
        }
    }

    /**
     * Only products of the Subscription type that have at least one base plan are kept, and these
     * are then mapped with toPlatformList.
     */
    override fun fetchProducts(productIds: List<String>, callback: (Result<List<PlatformProductDetails>>) -> Unit) {
        val context = getActivity()
        if (context == null) {
            callback(Result.failure(IllegalStateException("Activity reference is null")))
            return
        }

        // The coroutine runs in the activity's lifecycleScope, so it is cancelled when that
        // activity is destroyed.
        context.lifecycleScope.launch(dispatcher) {
            try {
                when (val result = iapClient.queryProducts(productIds, ProductType.Subscription)) {
                    is QueryProductsResult.Success -> {
                        val subscriptions = result.products
                            .groupBy { it.productType }[ProductType.Subscription]
                            .orEmpty()
                            .filter { product ->
                                (product.productInfo as? SubscriptionProductInfo)?.basePlans?.isNotEmpty() == true
                            }
                        callback(Result.success(subscriptions.toPlatformList()))
                    }

                    is QueryProductsResult.Empty -> callback(Result.success(emptyList()))
                    is QueryProductsResult.Error -> {
                        // The error code is the enum name of result.type, and the message is
                        // passed through unchanged.
                        callback(Result.failure(FlutterError(result.type.name, result.message)))
                    }
                }
            } catch (e: Exception) {
                callback(
                    Result.failure(
                        FlutterError(
                            "UNHANDLED_EXCEPTION",
                            e.localizedMessage ?: "Unknown exception"
                        )
                    )
                )
            }
        }
    }

    override fun buyProduct(
        productDetails: PlatformProductDetails,
        callback: (Result<PlatformTransactionDetails>) -> Unit
    ) {
        val context = getActivity()
        if (context == null) {
            callback(Result.failure(IllegalStateException("Activity reference is null")))
            return
        }

        // The dialog is created before try so that the catch path can dismiss it.
        context.lifecycleScope.launch(dispatcher) {
            val progressDialog = createLoadingDialog(context)
            try {
                // Config is refreshed before the linker is obtained, so its first creation uses
                // the current AppConfig.
                refreshIapClientConfig()
                progressDialog.show()

                // A missing token throws here and ends in the catch path, which sends the fail
                // outcome and reports UNHANDLED_EXCEPTION.
                val offerToken = productDetails.subscriptionToken
                    ?: throw IllegalStateException("Missing subscription token")

                val linker = requireLinker(context)

                val result = linker.linkAccount(
                    activity = context,
                    productId = productDetails.id,
                    offerToken = offerToken,
                    params = screenConfigProvider.purchaseFlowParameters(
                        productId = productDetails.id,
                        productTitle = productDetails.title
                    )
                )

                // The spinner is dismissed before branching, so every result of linkAccount hides
                // it.
                dismissLoadingDialog(progressDialog)

                when (result) {
                    is LinkPurchaseFlowResult.Success -> {
                        // Only a purchase whose productId matches the requested product counts.
                        // Any other purchases in the result are ignored, and finding no match is
                        // reported as PURCHASE_NOT_FOUND with a fail outcome.
                        val purchase =
                            result.purchases.find { purchaseItem -> purchaseItem.productId == productDetails.id }
                        if (purchase != null) {
                            dispatchPurchaseOutcome(productDetails, purchase)
                            callback(Result.success(Utils.toPlatformTransactionDetails(purchase)))
                        } else {
                            dispatchPurchaseOutcome(productDetails)
                            callback(
                                Result.failure(
                                    FlutterError(
                                        "PURCHASE_NOT_FOUND",
                                        "No verified purchase found for productId=${productDetails.id}"
                                    )
                                )
                            )
                        }
                    }
                    is LinkPurchaseFlowResult.Cancelled -> {
                        dispatchPurchaseOutcome(productDetails)
                        callback(Result.failure(FlutterError("CANCELED_PURCHASE", "Purchase Canceled")))
                    }
                    is LinkPurchaseFlowResult.Error -> {
                        dispatchPurchaseOutcome(productDetails)
                        // Each error type maps to a user-facing message, while the error code
                        // stays the enum name, such as "NetworkError".
                        val msg = when (result.errorType) {
                            LinkPurchaseFlowResult.Error.ErrorType.InvalidConfig -> "In-app purchase setup is incomplete."
                            LinkPurchaseFlowResult.Error.ErrorType.ExistingPurchaseInProgress -> "A purchase is already in progress."
                            LinkPurchaseFlowResult.Error.ErrorType.ProductDetailsNotFound -> "This product is currently unavailable."
                            LinkPurchaseFlowResult.Error.ErrorType.BillingClientNotReady -> "Billing service is not ready."
                            LinkPurchaseFlowResult.Error.ErrorType.NetworkError -> "Network connection error."
                            LinkPurchaseFlowResult.Error.ErrorType.ItemAlreadyOwned -> "You already own this subscription."
                            LinkPurchaseFlowResult.Error.ErrorType.ItemUnavailable -> "This item is not available for purchase."

                            LinkPurchaseFlowResult.Error.ErrorType.VerificationFailed -> "Purchase verification failed."
                            LinkPurchaseFlowResult.Error.ErrorType.AcknowledgementFailed -> "Purchase acknowledgement failed."
                            LinkPurchaseFlowResult.Error.ErrorType.Unknown -> "Unexpected error occurred."
                        }
                        callback(Result.failure(FlutterError(result.errorType.name, msg)))
                    }
                }
            } catch (e: Exception) {
                // Exceptions from requireLinker, a missing token, linkAccount or register end
                // here, and the exception message is not passed to Flutter.
                dismissLoadingDialog(progressDialog)
                dispatchPurchaseOutcome(productDetails)
                callback(Result.failure(FlutterError("UNHANDLED_EXCEPTION")))
            }
        }
    }

    /**
     * A query error becomes an empty list, while a thrown exception becomes a failed Result
     * through runCatching. The callback receives that Result as is.
     */
    override fun getActivePurchaseProductIds(callback: (Result<List<String>>) -> Unit) {
        val context = getActivity()
        if (context == null) {
            callback(Result.failure(IllegalStateException("Activity reference is null")))
            return
        }

        context.lifecycleScope.launch(dispatcher) {
            val productIds =
                runCatching {
                    when (val result = iapClient.queryPurchases()) {
                        is QueryPurchasesResult.Success -> result.purchases.map { it.productId }
                        is QueryPurchasesResult.Error -> emptyList()
                    }
                }
            callback(productIds)
        }
    }

    /**
     * Active means the query returned any purchase at all; the product IDs are not checked.
     */
    override fun isSubscriptionActive(callback: (Result<Boolean>) -> Unit) {
        val context = getActivity()
        if (context == null) {
            callback(Result.failure(IllegalStateException("Activity reference is null")))
            return
        }

        context.lifecycleScope.launch(dispatcher) {
            val isActive =
                runCatching {
                    when (val result = iapClient.queryPurchases()) {
                        is QueryPurchasesResult.Success -> result.purchases.isNotEmpty()
                        is QueryPurchasesResult.Error -> false
                    }
                }
            callback(isActive)
        }
    }

    /**
     * The return value of restorePurchases is ignored, so the call reports success unless it
     * throws.
     */
    override fun restorePurchase(callback: (Result<Unit>) -> Unit) {
        val context = getActivity()
        if (context == null) {
            callback(Result.failure(IllegalStateException("Activity reference is null")))
            return
        }

        context.lifecycleScope.launch(dispatcher) {
            try {
                iapClient.restorePurchases()
                callback(Result.success(Unit))
            } catch (e: Exception) {
                callback(Result.failure(FlutterError("UNHANDLED_EXCEPTION")))
            }
        }
    }

    /**
     * When Flutter owns the outcome, no events are sent from here. A successful purchase only
     * records its orderId and transaction type in PendingAndroidPurchaseTransactionType, and
     * failures leave that holder unchanged.
     */
    private fun dispatchPurchaseOutcome(
        productDetails: PlatformProductDetails,
        purchase: Purchase? = null
    ) {
        if (flutterOwnsAndroidPurchaseOutcome()) {
            purchase?.let {
                PendingAndroidPurchaseTransactionType.orderId = it.orderId
                PendingAndroidPurchaseTransactionType.type = transactionTypeFor(it)
            }
            return
        }

        if (purchase != null) {
            sendPurchaseSuccessEvent(purchase, productDetails)
        } else {
            sendPurchaseFailEvent(productDetails)
        }
    }

    /**
     * Matches the service code "ST" in any letter case.
     */
    private fun flutterOwnsAndroidPurchaseOutcome(): Boolean = AppConfig.serviceCode.equals("ST", ignoreCase = true)

    /**
     * Purchases flagged isSandbox are tagged as sandbox, and all others as production.
     */
    private fun transactionTypeFor(purchase: Purchase): String = when {
        purchase.isSandbox -> TRANSACTION_TYPE_SANDBOX
        else -> TRANSACTION_TYPE_PRODUCTION
    }

    fun sendPurchaseSuccessEvent(purchase: Purchase, productDetails: PlatformProductDetails) {
        // The intro price is used when the product is eligible and introPriceRaw is set. For
        // example, eligible with intro 0.99 and regular 4.99 reports 0.99; not eligible reports
        // 4.99.
        val price =
            if (productDetails.isEligibleForIntroPrice) {
                productDetails.introPriceRaw ?: productDetails.regularPriceRaw
            } else {
                productDetails.regularPriceRaw
            }
        val properties = mutableMapOf<String, Any>(
            PanoptesPayloadKey.Singular.ProductId.key to productDetails.id,
            PanoptesPayloadKey.GoogleAnalytics.Currency.key to productDetails.currencyCode,
            PanoptesPayloadKey.GoogleAnalytics.Value.key to price,
            PanoptesPayloadKey.GoogleAnalytics.Items.key to listOf(
                mapOf(
                    "item_id" to productDetails.id,
                    "item_name" to productDetails.title,
                    "price" to price
                )
            ),
            TRANSACTION_TYPE_KEY to transactionTypeFor(purchase),
            "screen_name" to IAP_SCREEN_NAME
        )
        // Adds deviceId and visitorCategory; these keys do not clash with the keys above.
        properties.putAll(purchaseAnalyticsIdentity())
        // The transaction ID key is added only when the purchase has an orderId.
        purchase.orderId?.let { properties[PanoptesPayloadKey.GoogleAnalytics.TransactionId.key] = it }
        panoptes.sendEvent(
            event = PanoptesEvent.PurchaseSuccess,
            params = properties
        )
    }

    /**
     * The fail event uses the same price rule and identity as the success event, but carries no
     * items, transaction type or transaction ID.
     */
    fun sendPurchaseFailEvent(productDetails: PlatformProductDetails) {
        val price =
            if (productDetails.isEligibleForIntroPrice) {
                productDetails.introPriceRaw ?: productDetails.regularPriceRaw
            } else {
                productDetails.regularPriceRaw
            }
        val properties = mutableMapOf<String, Any>(
            PanoptesPayloadKey.Singular.ProductId.key to productDetails.id,
            PanoptesPayloadKey.GoogleAnalytics.Currency.key to productDetails.currencyCode,
            PanoptesPayloadKey.GoogleAnalytics.Value.key to price,
            "screen_name" to IAP_SCREEN_NAME
        )
        properties.putAll(purchaseAnalyticsIdentity())
        panoptes.sendEvent(
            event = PanoptesEvent.PurchaseFail,
            properties
        )
    }

    private companion object {
        private const val IAP_SCREEN_NAME = "skyscraper"

        // Service codes that get a one-time analytics snapshot instead of a live analytics provider.
        val LEGACY_SNAPSHOT_SERVICE_CODES = setOf("bh", "tm")

        /**
         * The key and its values are used for the success event's transaction_type and for the
         * pending holder's type.
         */
        private const val TRANSACTION_TYPE_KEY = "transaction_type"
        private const val TRANSACTION_TYPE_PRODUCTION = "production"
        private const val TRANSACTION_TYPE_SANDBOX = "sandbox"
        private const val TRANSACTION_TYPE_DEVELOPMENT = "development"
    }
}
