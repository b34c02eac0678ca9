/*
 * Stands in for Panoptes in tests. sendEvent only records the event, and both handleAction forms
 * answer Unit at once. setConfig stores the config while updateConfig leaves it alone, and the
 * lifecycle and interaction hooks do nothing.
 */
package sg.com.selsadex.platform.android.panoptes.testing

import analytics.eventmap.EventKey
import android.app.Application
import androidx.lifecycle.Lifecycle
import org.jetbrains.annotations.TestOnly
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.panoptes.Panoptes
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction

/** Test double of [Panoptes] (for [sg.com.selsadex.platform.android.iaplinker.testing.FakeIAPLinker]): keeps the events sent. */
@TestOnly
class FakePanoptes : Panoptes {
    /**
     * Every sent event is kept in call order with its params as passed, and tests read or clear
     * this list directly.
     */
    val sentEvents = mutableListOf<Pair<EventKey, Map<String, Any?>>>()

    override suspend fun handleAction(action: PanoptesAction, analyticsServiceType: AnalyticsServiceType): Any = Unit

    override fun installInLifecycle(lifecycle: Lifecycle) {}

    /**
     * This calls actionHandler synchronously with Unit and never calls onError.
     */
    override fun handleAction(
        action: PanoptesAction,
        analyticsServiceType: AnalyticsServiceType,
        actionHandler: (Any) -> Unit,
        onError: (Throwable) -> Unit,
    ) = actionHandler(Unit)

    override fun registerUserInteractions(application: Application) {}

    override fun sendEvent(event: EventKey, params: Map<String, Any?>) {
        sentEvents += event to params
    }

    override fun setConfig(config: PanoptesConfig): Panoptes = apply { this.config = config }

    /**
     * The block is never run, so config stays whatever setConfig last set, or null if setConfig
     * was never called.
     */
    override fun updateConfig(block: (PanoptesConfig.Builder) -> Unit): Panoptes = this

    override var config: PanoptesConfig? = null
        private set

    override val logger: AndroidLogger = TimberLogger()
}
