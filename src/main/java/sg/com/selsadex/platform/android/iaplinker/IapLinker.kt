package sg.com.selsadex.platform.android.iaplinker

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iaplinker.config.IAPLinkerConfig
import sg.com.selsadex.platform.android.iaplinker.core.LinkPurchaseFlowResult
import sg.com.selsadex.platform.android.iaplinker.core.LinkVerifyFlowResult
import sg.com.selsadex.platform.android.mysph.login.AuthenticationManager
import sg.com.selsadex.platform.android.panoptes.Panoptes

interface IapLinker {

    suspend fun linkAccount(activity: ComponentActivity, productId: String, offerToken: String, params: PromptScreenParameters): LinkPurchaseFlowResult

    /**
     * Same parameters as LifecycleRegistrar.register.
     */
    fun register(application: Application, lifecycle: Lifecycle, params: PromptScreenParameters)

    suspend fun signIn(activity: ComponentActivity, params: PromptScreenParameters): LinkVerifyFlowResult?

    val authenticationManager: AuthenticationManager

    val iapClient: IAPClient

    val config: IAPLinkerConfig

    val logger: AndroidLogger

    val panoptes: Panoptes

    /**
     * Returns an IapLinker; keep the returned value rather than assuming this one changed.
     */
    fun updateConfig(update: IAPLinkerConfig.() -> Unit): IapLinker
}
