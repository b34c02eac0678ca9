/*
 * Provides a test double of IAPLinker that records calls instead of running real flows. Each
 * launch method forwards to the fake IAP client, increments its own counter and returns a preset
 * result that tests choose beforehand. installInLifecycle only sets a flag that
 * isLifecycleInstalled reads back.
 */
package sg.com.selsadex.platform.android.iaplinker.testing

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import org.jetbrains.annotations.TestOnly
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.iap.testing.FakeIAPClient
import sg.com.selsadex.platform.android.iaplinker.IapLinker
import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters
import sg.com.selsadex.platform.android.iaplinker.config.IAPLinkerConfig
import sg.com.selsadex.platform.android.iaplinker.core.LinkPurchaseFlowResult
import sg.com.selsadex.platform.android.iaplinker.core.LinkVerifyFlowResult
import sg.com.selsadex.platform.android.mysph.login.testing.FakeAuthenticationManager
import sg.com.selsadex.platform.android.panoptes.testing.FakePanoptes

@TestOnly
class FakeIAPLinker(override val logger: AndroidLogger = TimberLogger(),
                    override val iapClient: FakeIAPClient = FakeIAPClient(),
                    override val authenticationManager: FakeAuthenticationManager = FakeAuthenticationManager(),
                    override val panoptes: FakePanoptes = FakePanoptes()) : IapLinker {
    /**
     * Starts false and only installInLifecycle sets it; nothing resets it to false.
     */
    private var lifecycleInstalled: Boolean = false
    /**
     * Counts launchPurchaseFlow calls; tests can read it, but only this class can change it.
     */
    var launchPurchaseFlowInvokeTimes: Int = 0
        private set
    /**
     * Returned unchanged by every launchPurchaseFlow call; set it before the call to choose the
     * outcome.
     */
    var expectedPurchaseFlowResult: LinkPurchaseFlowResult = LinkPurchaseFlowResult.Success(emptyList())
    var launchVerifyFlowInvokeTimes: Int = 0
        private set
    /**
     * Plays the same role for launchVerifyFlow, and also defaults to Success.
     */
    var expectedVerifyFlowResult: LinkVerifyFlowResult = LinkVerifyFlowResult.Success

    override val config: IAPLinkerConfig = IAPLinkerConfig()

    /**
     * Runs the block on the existing config instance in place and returns this same fake, so calls
     * can be chained.
     */
    override fun updateConfig(block: IAPLinkerConfig.() -> Unit): FakeIAPLinker = apply {
        config.block()
    }

    fun isLifecycleInstalled(): Boolean {
        return lifecycleInstalled
    }

    override fun register(application: Application, lifecycle: Lifecycle, params: PromptScreenParameters) {
        lifecycleInstalled = true
    }

    override suspend fun linkAccount(
        activity: ComponentActivity,
        productId: String,
        offerToken: String,
        params: PromptScreenParameters,
    ): LinkPurchaseFlowResult {
        // The client call runs before the counter increments, so if it throws, the count stays
        // unchanged.
        iapClient.launchPurchaseFlow(activity, productId, subscriptionToken = offerToken)
        launchPurchaseFlowInvokeTimes++
        return expectedPurchaseFlowResult
    }

    override suspend fun signIn(activity: ComponentActivity, params: PromptScreenParameters): LinkVerifyFlowResult {
        // The activity and prompt parameters are ignored; only the fake client's verification is
        // triggered.
        iapClient.verifyActivePurchases()
        launchVerifyFlowInvokeTimes++
        return expectedVerifyFlowResult
    }
}
