/*
 * Registers a foreground observer with the push-amp SDK instance. Each time the app comes to the
 * foreground, a sync job is queued on the instance's task handler. The job builds the local and
 * remote repositories afresh and syncs campaigns with onAppOpen set. It logs the campaign count,
 * or logs the failure and swallows it.
 */
package pelrotro

import android.content.Context
import androidx.annotation.Keep
import app.moengage.sync.MessageSyncRepository
import com.moengage.core.internal.BaseModuleHandler
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.appstate.AppState
import pelrotro.data.PelroTroRepository
import pelrotro.remote.RemoteRepositoryImpl

/**
 * Module handler of the push-amp module: each time the app comes to the foreground, the
 * instance's push-amp campaigns are synced on its task handler.
 */
@Keep
class PelroTroModuleHandler : BaseModuleHandler {

    /**
     * Prefix for every log line of this handler.
     */
    private val tag = "PelroTro_PelroTroModuleHandler"

    override fun getModuleInfo(): List<ModuleInfo> = listOf(ModuleInfo("pelrotro", "1.0.0", true))

    override fun setup(context: Context, sdkInstance: SdkInstance) {
        // The observer lambda captures the application context rather than the context passed in.
        val appContext = context.applicationContext
        Notifier.addAppStateObserver(sdkInstance) { data ->
            if (data.state == AppState.APP_FOREGROUND) {
                // Runs on every foreground transition. Other app states are ignored, and each sync
                // runs off the observer's thread.
                sdkInstance.taskHandler.execute(Job("PELROTRO_SYNC", true) { syncCampaigns(appContext, sdkInstance) })
            }
        }
    }

    private fun syncCampaigns(context: Context, sdkInstance: SdkInstance) {
        try {
            // The repositories are created for each sync and are not kept between runs.
            val localRepository =
                MessageSyncRepository(context, CoreInternalHelper.getDataAccessor(context, sdkInstance), sdkInstance)
            val remoteRepository =
                RemoteRepositoryImpl(sdkInstance, CoreInternalHelper.getInterceptorRequestHandlers(context, sdkInstance))
            // Passes onAppOpen = true because this path runs only on a foreground event.
            val campaigns = PelroTroRepository(localRepository, remoteRepository, sdkInstance).syncCampaignData(onAppOpen = true)
            sdkInstance.logger.log { "$tag syncCampaigns(): ${campaigns.campaigns.size} campaigns" }
        } catch (t: Throwable) {
            // Every failure, including errors, is logged and swallowed, so the task handler never
            // sees an exception from this job.
            sdkInstance.logger.log(1, t) { "$tag syncCampaigns(): " }
        }
    }
}
