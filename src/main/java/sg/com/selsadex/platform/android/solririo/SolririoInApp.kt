package sg.com.selsadex.platform.android.solririo

import android.content.Context
import com.moengage.inapp.MoEInAppHelper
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
        MoEInAppHelper.setInAppContext(contexts)
    }

    fun resetInAppContext() {
        contexts = emptySet()
        MoEInAppHelper.resetInAppContext()
    }

    // The bootstrap's variant decides: only an enabled in-app hands on to the MoEngage in-app module.
    fun showInAppMessages(context: Context) {
        show("messages")
        if (inApp is MoEngageInApp.Enabled) MoEInAppHelper.showInApp(context)
    }

    fun showInAppNudges(context: Context) {
        show("nudges")
        if (inApp is MoEngageInApp.Enabled) MoEInAppHelper.showNudge(context)
    }

    private fun show(kind: String) {
        logger.tag(TAG).info("In-app $kind requested; MoEngage in-app is ${if (inApp is MoEngageInApp.Enabled) "enabled" else "disabled"}, contexts=$contexts")
    }

    private companion object {
        const val TAG = "Solririo.InApp"
    }
}
