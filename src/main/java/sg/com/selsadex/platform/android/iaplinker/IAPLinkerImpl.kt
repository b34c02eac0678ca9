package sg.com.selsadex.platform.android.iaplinker

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iaplinker.config.IAPLinkerConfig
import sg.com.selsadex.platform.android.iaplinker.core.LinkPurchaseFlowResult
import sg.com.selsadex.platform.android.iaplinker.core.LinkVerifyFlowResult
import sg.com.selsadex.platform.android.iaplinker.lifecycle.LifecycleHandlerImpl
import sg.com.selsadex.platform.android.iaplinker.lifecycle.LifecycleRegistrar
import sg.com.selsadex.platform.android.iaplinker.purchaseflow.PurchaseFlowHandler
import sg.com.selsadex.platform.android.iaplinker.purchaseflow.PurchaseFlowHandlerImpl
import sg.com.selsadex.platform.android.iaplinker.verifyflow.VerifyFlowHandler
import sg.com.selsadex.platform.android.iaplinker.verifyflow.VerifyFlowHandlerImpl
import sg.com.selsadex.platform.android.mysph.login.AuthenticationManager
import sg.com.selsadex.platform.android.panoptes.Panoptes

/**
 * Buys, verifies and links purchases for the user through the linker's flows: the purchase flow buys and then
 * runs the link flow, the verify flow verifies the owned purchases and runs the link flow, and the lifecycle
 * handler runs the verify flow when an activity resumes. The link flow prompts with [PromptScreenParameters].
 */
class IAPLinkerImpl(
    override val logger: AndroidLogger,
    override val iapClient: IAPClient,
    loginResult: AuthenticationManager,
    override val panoptes: Panoptes,
    override val config: IAPLinkerConfig = IAPLinkerConfig(),
) : IapLinker {

    override val authenticationManager: AuthenticationManager = loginResult

    private val purchaseFlowHandler: PurchaseFlowHandler = PurchaseFlowHandlerImpl(this)
    private val verifyFlowHandler: VerifyFlowHandler = VerifyFlowHandlerImpl(this)
    private val lifecycleRegistrar: LifecycleRegistrar = LifecycleHandlerImpl(this)

    override suspend fun linkAccount(
        activity: ComponentActivity,
        productId: String,
        offerToken: String,
        params: PromptScreenParameters,
    ): LinkPurchaseFlowResult =
        purchaseFlowHandler.launchPurchaseFlow(activity, PurchaseFlowHandler.PurchaseFlowParameters(productId, offerToken), params)

    override suspend fun signIn(activity: ComponentActivity, params: PromptScreenParameters): LinkVerifyFlowResult? =
        verifyFlowHandler.launchVerifyFlow(activity, params)

    override fun register(application: Application, lifecycle: Lifecycle, params: PromptScreenParameters) =
        lifecycleRegistrar.register(application, lifecycle, params)

    override fun updateConfig(update: IAPLinkerConfig.() -> Unit): IapLinker = apply { config.update() }
}
