package sg.com.selsadex.platform.android.solririo

import android.content.Context
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.providers.moengage.MoEngageInApp

/** In-app messages of MoEngage; the contexts set here filter which messages may show. */
class SolririoInApp internal constructor(
    private val inApp: MoEngageInApp,
    private val logger: AndroidLogger,
) {
    var contexts: Set<String> = emptySet()
        private set

    fun setInAppContext(contexts: Set<String>) {
        this.contexts = contexts
    }

    fun resetInAppContext() {
        contexts = emptySet()
    }

    fun showInAppMessages(context: Context) = show("messages")

    fun showInAppNudges(context: Context) = show("nudges")

    // This build has no MoEngage in-app engine, so an enabled in-app is only logged too.
    private fun show(kind: String) {
        logger.tag(TAG).info("In-app $kind requested; MoEngage in-app is ${if (inApp is MoEngageInApp.Enabled) "enabled" else "disabled"}, contexts=$contexts")
    }

    private companion object {
        const val TAG = "Solririo.InApp"
    }
}
