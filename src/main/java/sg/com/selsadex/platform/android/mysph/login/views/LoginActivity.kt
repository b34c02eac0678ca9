package sg.com.selsadex.platform.android.mysph.login.views

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity
import sg.com.selsadex.platform.android.mysph.login.LoginFlowConfig
import sg.com.selsadex.platform.android.mysph.login.LoginManagerImpl

/**
 * The login screen, opened through LoginActivityContract; the login page's redirect (an app link)
 * comes back to it, on a cold start as its launch intent.
 */
class LoginActivity : FragmentActivity() {
    val loginViewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finished already when no login manager exists (a cold start the bootstrap could not set up).
        if (isFinishing) return
        if (savedInstanceState == null) {
            loginViewModel.loginFlowConfig = IntentCompat.getParcelableExtra(
                intent, LoginActivityContract.LOGIN_FLOW_CONFIG, LoginFlowConfig::class.java
            ) ?: LoginManagerImpl.loginConfig.defaultLoginFlowConfig
            loginViewModel.orderIds = intent.getStringArrayListExtra(LoginActivityContract.LOGIN_REQUEST_ORDER_IDS)
        }
        val content = LoginActivityContent(intent.data, this)
        setContent { content() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.data?.let { loginViewModel.handleDeeplinkRedirectUrl(it) }
    }
}
