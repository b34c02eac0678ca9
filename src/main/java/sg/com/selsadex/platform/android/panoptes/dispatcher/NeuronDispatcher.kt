/*
 * Routes Panoptes actions and tracking events to a CableCarClient. configure passes a converted
 * config on only when toCableCarConfig yields one, and it runs again on each call. Login and
 * logout events set or clear the user ID, and every other event name must match a CableCarEvent
 * entry or trackEvent throws. dispatch supports only GetUserSegments and returns whatever
 * cableCar.initialize returns.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import callbacks.ErrorListener
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import kotlinx.coroutines.CoroutineScope
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import sg.com.selsadex.platform.android.cablecar.CableCarClient
import sg.com.selsadex.platform.android.cablecar.CableCarEvent
import sg.com.selsadex.platform.android.cablecar.CableCarImpl
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.config.toCableCarConfig
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey

internal class NeuronDispatcher(
    context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
    errorListener: ErrorListener,
    private val cableCar: CableCarClient = CableCarImpl(context, logger, errorListener)
) : Dispatcher {

    override fun configure(config: PanoptesConfig) {
        val cableCarConfig = config.toCableCarConfig()

        cableCarConfig?.let {
            cableCar.configure(it)
        }
    }

    override suspend fun dispatch(action: PanoptesAction): Any {
        return when (action) {
            PanoptesAction.GetUserSegments -> {
                logger.tag(logTag).debug("Handling action: $action on Neuron.")
                cableCar.initialize()
            }

            else -> throw IllegalArgumentException(
                """
                Did not handle action: $action. 
                Expected action to be: ${PanoptesAction.GetUserSegments}.
                """.trimIndent()
            )
        }
    }

    override suspend fun trackEvent(eventName: String, payload: Map<String, Any>): Any {
        when (eventName) {
            "neuron_user_logged_in_event_name" -> {
                // A missing or non-string user ID is ignored without logging or error, and
                // setUserId is not called.
                val userId = payload[PanoptesPayloadKey.Neuron.MySPHUserId.value] as? String
                userId?.let {
                    logger.tag(logTag).debug("Saving Acme User ID: $userId.")
                    cableCar.setUserId(userId)
                }
            }

            "neuron_user_logged_out_event_name" -> {
                logger.tag(logTag).debug("Clearing Acme User ID.")
                // Logging out stores an empty string rather than a null ID.
                cableCar.setUserId("")
            }

            else -> dispatchCableCarEvent(eventName, payload)
        }
        return Unit
    }

    private fun dispatchCableCarEvent(eventName: String, payload: Map<String, Any>) {
        // Matches on the enum constant's name, not its eventName, so the incoming name must equal
        // the constant name exactly, including case.
        val cableCarEvent =
            CableCarEvent.entries.firstOrNull { cableCarEvent ->
                cableCarEvent.name == eventName
            }

        // An event name with no matching entry throws IllegalArgumentException.
        cableCarEvent?.let { event ->
            logger.tag(logTag).debug(
                "Dispatching Neuron event: ${event.eventName} with payload: $payload"
            )
            cableCar.trackEvent(event, payload)
        } ?: throw IllegalArgumentException("Event $eventName is not supported by CableCar.")
    }

    /**
     * Passes context, logger and errorListener on to the default CableCarImpl; clock and
     * analyticsScope are unused.
     */
    companion object : DispatcherFactory {

        override fun createDispatcher(
            context: Context,
            logger: AndroidLogger,
            logTag: String,
            clock: Clock,
            errorListener: ErrorListener,
            analyticsScope: CoroutineScope
        ): Dispatcher =
            NeuronDispatcher(context, logger, logTag, errorListener)
    }
}
