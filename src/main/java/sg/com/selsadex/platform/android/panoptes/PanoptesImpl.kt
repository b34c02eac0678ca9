package sg.com.selsadex.platform.android.panoptes

import android.app.Application
import androidx.lifecycle.Lifecycle
import analytics.eventmap.EventKey
import callbacks.ErrorListener
import coreservices.CoreServices
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGenerator
import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGeneratorImpl
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.InternalPanoptesEvent
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.dispatcher.ChartbeatDispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.ComscoreDispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.DispatcherFactory
import sg.com.selsadex.platform.android.panoptes.dispatcher.EventDispatcherRegistry
import sg.com.selsadex.platform.android.panoptes.dispatcher.GfkDispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.GoogleAnalyticsEventDispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.LotameDispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.MoEngageEventDispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.NeuronDispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.WelredorEventDispatcher
import sg.com.selsadex.platform.android.panoptes.dispatcher.WindowCallbackInjector
import sg.com.selsadex.platform.android.panoptes.payloadenhancer.PayloadEnhancer

/**
 * Panoptes: one dispatcher per destination of the config's ruleset; each event is enhanced, then
 * sent to every destination the ruleset enables for it, with the keys and names the ruleset gives
 * that service. Failures go to errorReportOption.
 */
class PanoptesImpl(
    private val application: Application,
    private val platformLogger: AndroidLogger,
    private val errorReportOption: ErrorListener,
    coreServices: CoreServices,
    creatorMap: Map<AnalyticsServiceType, DispatcherFactory> = mapOf(
        AnalyticsServiceType.GoogleAnalytics to GoogleAnalyticsEventDispatcher,
        AnalyticsServiceType.Neuron to NeuronDispatcher,
        AnalyticsServiceType.Gfk to GfkDispatcher,
        AnalyticsServiceType.Lotame to LotameDispatcher,
        AnalyticsServiceType.Comscore to ComscoreDispatcher,
        AnalyticsServiceType.Chartbeat to ChartbeatDispatcher,
        AnalyticsServiceType.MoEngage to MoEngageEventDispatcher.factory(coreServices),
        AnalyticsServiceType.Welredor to WelredorEventDispatcher,
    ),
    uniqueIdGenerator: UniqueIdGenerator = UniqueIdGeneratorImpl(application),
    // Events are started one at a time, in the order they were sent.
    private val analyticsScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1)),
    clock: Clock = Clock { System.currentTimeMillis().milliseconds },
) : Panoptes {

    override var config: PanoptesConfig? = null
        private set

    override val logger: AndroidLogger get() = platformLogger

    private val registry = EventDispatcherRegistry(
        application, platformLogger, LOG_TAG, clock, errorReportOption, creatorMap, analyticsScope,
    )

    private val payloadEnhancer = PayloadEnhancer(this, uniqueIdGenerator)

    // An event that suspends (ids are read on the IO dispatcher) keeps the next one waiting, so
    // services get events in the order they were sent.
    private val sendLock = Mutex()

    override fun setConfig(config: PanoptesConfig): Panoptes {
        this.config = config
        try {
            registry.configure(config)
        } catch (e: Exception) {
            errorReportOption(e)
        }
        return this
    }

    override fun updateConfig(block: (PanoptesConfig.Builder) -> Unit): Panoptes =
        setConfig(PanoptesConfig.Builder(config ?: PanoptesConfig()).also(block).build())

    override fun sendEvent(event: EventKey, params: Map<String, Any?>) {
        val ruleset = (config ?: return).ruleset
        analyticsScope.launch {
            sendLock.withLock {
                try {
                    val payload = payloadEnhancer.enhance(params)
                    dispatch(event, payload)
                    if (ruleset.isScreenView(event, payload)) {
                        dispatch(InternalPanoptesEvent.ScreenViewSessionUpdate, payload)
                    }
                } catch (e: Exception) {
                    errorReportOption(e)
                }
            }
        }
    }

    private suspend fun dispatch(event: EventKey, payload: Map<String, Any?>) {
        val ruleset = config?.ruleset ?: return
        for (type in ruleset.eventDestinations) {
            val eventName = ruleset.getEventName(type, event)
            if (eventName == null || !ruleset.isEventEnabledFor(type, event)) continue
            val servicePayload = buildMap {
                for (key in ruleset.filterPayloadKeys(type, event, payload.keys)) {
                    val value = payload[key] ?: continue
                    if (ruleset.isPayloadKeyAllowed(type, event, key)) {
                        put(ruleset.getPayloadKeyName(type, event, key), value)
                    }
                }
                putAll(ruleset.getStaticPayload(type, event))
            }
            try {
                registry.dispatchEvent(type, eventName, servicePayload)
            } catch (e: Exception) {
                errorReportOption(e)
            }
        }
    }

    override suspend fun handleAction(action: PanoptesAction, analyticsServiceType: AnalyticsServiceType): Any =
        registry.handleAction(action, analyticsServiceType)!!

    override fun handleAction(
        action: PanoptesAction,
        analyticsServiceType: AnalyticsServiceType,
        actionHandler: (Any) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        analyticsScope.launch {
            val result = try {
                handleAction(action, analyticsServiceType)
            } catch (e: Exception) {
                onError(e)
                return@launch
            }
            actionHandler(result)
        }
    }

    override fun installInLifecycle(lifecycle: Lifecycle) {
        registry.registerLifecycle(lifecycle)
    }

    override fun registerUserInteractions(application: Application) {
        application.registerActivityLifecycleCallbacks(WindowCallbackInjector(registry))
    }

    private companion object {
        const val LOG_TAG = "Panoptes"
    }
}
