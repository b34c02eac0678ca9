package sg.com.selsadex.platform.android.panoptes

import android.app.Application

import androidx.lifecycle.Lifecycle

import analytics.eventmap.EventKey

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction

interface Panoptes {

    /**
     * This overload suspends and returns the answer. The overload below
     * takes two callbacks instead.
     */
    suspend fun handleAction(
        action: PanoptesAction,
        analyticsServiceType: AnalyticsServiceType,
    ): Any
    fun installInLifecycle(lifecycle: Lifecycle)
    fun handleAction(
        action: PanoptesAction,
        analyticsServiceType: AnalyticsServiceType,
        actionHandler: (Any) -> Unit,
        onError: (Throwable) -> Unit,
    )
    fun registerUserInteractions(application: Application)
    fun sendEvent(event: EventKey, params: Map<String, Any?>)
    /**
     * setConfig and updateConfig both return a Panoptes, so configuration calls can be chained.
     */
    fun setConfig(config: PanoptesConfig): Panoptes
    fun updateConfig(block: (PanoptesConfig.Builder) -> Unit): Panoptes

    val config: PanoptesConfig?

    val logger: AndroidLogger
}
