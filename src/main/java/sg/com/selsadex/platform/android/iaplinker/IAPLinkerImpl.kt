package sg.com.selsadex.platform.android.iaplinker

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iap.core.PurchaseResult
import sg.com.selsadex.platform.android.iap.core.VerifyPurchasesResult
import sg.com.selsadex.platform.android.iaplinker.config.IAPLinkerConfig
import sg.com.selsadex.platform.android.iaplinker.core.LinkPurchaseFlowResult
import sg.com.selsadex.platform.android.iaplinker.core.LinkVerifyFlowResult
import sg.com.selsadex.platform.android.mysph.login.AuthenticationManager
import sg.com.selsadex.platform.android.panoptes.Panoptes

/**
 * Buys and verifies purchases for the signed-in user: the user's JWT goes with each purchase and
 * verification, so the backend links them to the account.
 */
class IAPLinkerImpl(
    override val logger: AndroidLogger,
    override val iapClient: IAPClient,
    loginResult: AuthenticationManager,
    override val panoptes: Panoptes,
    override val config: IAPLinkerConfig = IAPLinkerConfig(),
) : IapLinker {

    override val authenticationManager: AuthenticationManager = loginResult

    /** The JWT of the signed-in user, or null when nobody is signed in. */
    private suspend fun jwtOrNull(): String? =
        if (authenticationManager.getLoginData()?.isLoggedIn() == true) {
            runCatching { authenticationManager.getLiveJwtToken(JWT_MIN_TTL) }.getOrNull()
        } else {
            null
        }

    override suspend fun linkAccount(
        activity: ComponentActivity,
        productId: String,
        offerToken: String,
        params: PromptScreenParameters,
    ): LinkPurchaseFlowResult =
        when (val result = iapClient.launchPurchaseFlow(activity, productId, jwtOrNull(), offerToken)) {
            is PurchaseResult.Success -> LinkPurchaseFlowResult.Success(result.purchases)
            is PurchaseResult.Cancelled -> LinkPurchaseFlowResult.Cancelled
            is PurchaseResult.Error ->
                LinkPurchaseFlowResult.Error(LinkPurchaseFlowResult.Error.ErrorType.valueOf(result.type.name), result.message)
        }

    override suspend fun signIn(activity: ComponentActivity, params: PromptScreenParameters): LinkVerifyFlowResult? =
        when (val result = iapClient.verifyActivePurchases(jwtOrNull())) {
            is VerifyPurchasesResult.Success -> LinkVerifyFlowResult.Completed
            is VerifyPurchasesResult.Error -> LinkVerifyFlowResult.Error(result.message)
        }

    /** Verifies the purchases for the signed-in user on each resume of [lifecycle]. */
    override fun register(application: Application, lifecycle: Lifecycle, params: PromptScreenParameters) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                lifecycle.coroutineScope.launch {
                    jwtOrNull()?.let { iapClient.verifyActivePurchases(it) }
                }
            }
        })
    }

    override fun updateConfig(update: IAPLinkerConfig.() -> Unit): IapLinker = apply { config.update() }

    private companion object {
        val JWT_MIN_TTL = 15.minutes
    }
}
