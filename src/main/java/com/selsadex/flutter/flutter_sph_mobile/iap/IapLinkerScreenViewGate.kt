/*
 * Wraps a Panoptes analytics instance and suppresses back-to-back duplicate IAP screen views.
 * sendEvent checks ScreenView payloads for a screen name starting with iap:: and compares it with
 * the name held in an AtomicReference. It then either returns early or records the name and
 * forwards the event. install must be called with the Application so the activity-destroyed
 * callback can clear that reference when the link prompt activity closes; without that call the
 * remembered name is never cleared. Every other Panoptes member passes straight through to the
 * delegate.
 */
package com.selsadex.flutter.flutter_sph_mobile.iap

import analytics.eventmap.EventKey
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.panoptes.Panoptes
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent
import java.util.concurrent.atomic.AtomicReference

/**
 * [Panoptes] wrapper that drops a screen view whose `iap::…` screen name equals the last one sent.
 * The remembered name is cleared when `LinkPromptActivity` is destroyed, so the same name may be
 * sent again afterwards. All other calls go straight to [delegate].
 */
class IapLinkerScreenViewGate(
    private val delegate: Panoptes,
) : Panoptes, Application.ActivityLifecycleCallbacks {

    /**
     * The match is on activity.javaClass.name, so a subclass or a renamed activity would not reset
     * the gate.
     */
    private companion object {
        /** Fully qualified class name of the iap-linker's `LinkPromptActivity`. */
        const val LINK_PROMPT_ACTIVITY =
            "sg.com.selsadex.platform.android.iaplinker.ui.activity.LinkPromptActivity"

        /**
         * Only screen names beginning with this prefix are deduplicated; all other screen views
         * pass through.
         */
        const val IAP_SCREEN_PREFIX = "iap::"
    }

    /** Last IAP screen name sent; cleared when `LinkPromptActivity` is destroyed. */
    private val lastEmittedIapScreenName = AtomicReference<String?>(null)

    /**
     * Registers the lifecycle callbacks that drive the reset; until this runs, a remembered name
     * stays set for the life of the gate.
     */
    fun install(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * The reset happens only on destroy, so leaving and returning while the prompt activity is
     * still alive keeps suppressing the same screen name.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity.javaClass.name == LINK_PROMPT_ACTIVITY) {
            lastEmittedIapScreenName.set(null)
        }
    }

    /**
     * These lifecycle callbacks are required by the interface and do nothing.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * screenName is read only when screen_name is absent or null; a non-string screen_name yields
     * null without trying the other key. Example: screen_name = iap::paywall returns iap::paywall,
     * while home returns null.
     */
    private fun Map<String, Any?>.iapScreenName(): String? =
        ((this["screen_name"] ?: this["screenName"]) as? String)
            ?.takeIf { it.startsWith(IAP_SCREEN_PREFIX) }

    override fun sendEvent(event: EventKey, payload: Map<String, Any?>) {
        // Only ScreenView events are gated; every other event goes straight to the delegate.
        if (event == PanoptesEvent.ScreenView) {
            val iapScreen = payload.iapScreenName()
            if (iapScreen != null) {
                // A repeat of the last IAP name is dropped: iap::paywall sent twice in a row is
                // delivered once, while iap::paywall, iap::success, iap::paywall are all
                // delivered.
                if (iapScreen == lastEmittedIapScreenName.get()) {
                    return
                }
                // The name is recorded before forwarding, so it counts as sent even if the
                // delegate call throws.
                lastEmittedIapScreenName.set(iapScreen)
            }
        }
        delegate.sendEvent(event, payload)
    }

    /**
     * Both handleAction overloads pass their arguments through unchanged, including the callbacks
     * and the suspend result.
     */
    override fun handleAction(
        action: PanoptesAction,
        analyticsServiceType: AnalyticsServiceType,
        actionHandler: (Any) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        delegate.handleAction(action, analyticsServiceType, actionHandler, onError)
    }

    override suspend fun handleAction(
        action: PanoptesAction,
        analyticsServiceType: AnalyticsServiceType,
    ): Any = delegate.handleAction(action, analyticsServiceType)

    override fun installInLifecycle(lifecycle: Lifecycle) {
        delegate.installInLifecycle(lifecycle)
    }

    /**
     * setConfig and updateConfig return whatever the delegate returns, not this gate; if that is
     * the delegate itself, calls chained on it skip the screen-view check.
     */
    override fun setConfig(config: PanoptesConfig): Panoptes =
        delegate.setConfig(config)

    override fun updateConfig(block: (PanoptesConfig.Builder) -> Unit): Panoptes =
        delegate.updateConfig(block)

    override fun registerUserInteractions(application: Application) {
        delegate.registerUserInteractions(application)
    }

    /**
     * config and logger are read from the delegate on each access and are not cached.
     */
    override val config: PanoptesConfig?
        get() = delegate.config

    override val logger: AndroidLogger
        get() = delegate.logger

}
