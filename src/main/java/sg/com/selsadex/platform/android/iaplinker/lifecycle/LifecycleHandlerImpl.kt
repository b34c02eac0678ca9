package sg.com.selsadex.platform.android.iaplinker.lifecycle

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.iaplinker.IapLinker
import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters
import sg.com.selsadex.platform.android.iaplinker.core.LinkVerifyFlowResult
import sg.com.selsadex.platform.android.iaplinker.ui.activity.IapLinkerHolder

/**
 * Implementation of [LifecycleRegistrar].
 * Registers observers to trigger verification when an activity resumes.
 *
 * @property iapLinker The IapLinker instance used for logging and triggering verification.
 */
internal class LifecycleHandlerImpl(
    private val iapLinker: IapLinker
) : LifecycleRegistrar {

    // Track if verification is in progress to avoid multiple verifications on rapid lifecycle changes.
    private var verifying = false

    /**
     * Registers lifecycle observers to handle.
     *
     * @param application The Application whose activity lifecycle callbacks are registered.
     * @param lifecycle The Lifecycle to observe for lifecycle events.
     * @param promptScreenParameters Implementation of PromptScreenParameters to handle UI navigation.
     */
    override fun register(
        application: Application,
        lifecycle: Lifecycle,
        promptScreenParameters: PromptScreenParameters
    ) {
        // Only this lifecycle's resume clears the flag, and only once IapLinkerHolder holds no
        // flow, so a new sign-in is allowed only after any active prompt flow has ended.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Allow a new verification once no flow is active
                if (!IapLinkerHolder.INSTANCE.hasAnyFlow()) {
                    verifying = false
                }
            }
        })

        // Fires for every resumed ComponentActivity in the app; the verifying flag limits this to
        // one sign-in at a time.
        application.registerActivityLifecycleCallbacks(ActivityResumedCallbacks { activity ->
            if (!verifying) {
                // Set before launching so that another activity resuming while signIn is suspended
                // does not start a second sign-in.
                verifying = true
                iapLinker.logger.withTag(TAG).log("Lifecycle event triggered in session: " + activity.localClassName)
                // The coroutine uses the resumed activity's lifecycleScope, so it is cancelled if
                // that activity is destroyed.
                activity.lifecycleScope.launch {
                    when (val result = iapLinker.signIn(
                        activity = activity,
                        params = promptScreenParameters
                    )) {
                        is LinkVerifyFlowResult.Success -> {
                            verifying = true
                            iapLinker.logger.withTag(TAG).log("Verify flow started successfully.")
                        }

                        is LinkVerifyFlowResult.Error -> {
                            // The flag stays true after an error; only the onResume observer above
                            // clears it.
                            iapLinker.logger.withTag(TAG).log("Verify flow failed: $result")
                        }

                        else -> Unit
                    }
                }
            }
        })
    }

    companion object {
        private const val TAG = "IAPLinker.LifecycleHandler"
    }
}
