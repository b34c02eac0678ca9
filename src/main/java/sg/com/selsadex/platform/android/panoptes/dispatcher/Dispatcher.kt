package sg.com.selsadex.platform.android.panoptes.dispatcher

import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction

/**
 * The payload a dispatcher receives, already filtered and renamed for its service.
 */
typealias EventPayload = Map<String, Any>

interface Dispatcher {

    /**
     * Never returns normally by default. It always throws IllegalArgumentException, and the message names
     * both the action and the dispatcher.
     */
    suspend fun dispatch(action: PanoptesAction): Any =
        throw IllegalArgumentException("$action is not supported by $this.")

    /**
     * No-op bodies for initialize and the lifecycle callbacks, for implementations that
     * have nothing to do in them.
     */
    fun initialize() {
    }
    fun configure(config: PanoptesConfig)
    suspend fun trackEvent(eventName: String, eventPayload: EventPayload): Any?

    fun onCreate() {
    }

    fun onDestroy() {
    }

    fun onPause() {
    }

    fun onResume() {
    }

    fun onStop() {
    }
}
