/*
 * Owns one dispatcher per analytics service type and routes events, actions and lifecycle
 * callbacks to them. configure must run before dispatching, because dispatchers are only created
 * there from the factories in creatorMap. Once registerLifecycle is called, host lifecycle events
 * reach every dispatcher that exists at the time of each event.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import kotlinx.coroutines.CoroutineScope
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction

internal class EventDispatcherRegistry(
    private val context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
    private val clock: Clock,
    private val errorListener: (Throwable) -> Unit,
    private val creatorMap: Map<AnalyticsServiceType, DispatcherFactory>,
    private val analyticsScope: CoroutineScope,
) {

    /**
     * Filled lazily by configure with at most one dispatcher per type; dispatching and lifecycle
     * calls reach only types configured so far.
     */
    private val dispatchers = mutableMapOf<AnalyticsServiceType, Dispatcher>()
    /**
     * Fans each host lifecycle event out to all current dispatchers; a dispatcher created after an
     * event has passed does not receive that event.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            dispatchers.values.forEach {
                it.onCreate()
            }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            dispatchers.values.forEach {
                it.onDestroy()
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            dispatchers.values.forEach {
                it.onPause()
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            dispatchers.values.forEach {
                it.onResume()
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            dispatchers.values.forEach {
                it.onStop()
            }
        }
    }

    /**
     * Does nothing when no dispatcher exists for type, unlike handleAction.
     */
    suspend fun dispatchEvent(
        type: AnalyticsServiceType,
        eventName: String,
        payload: Map<String, Any>,
    ) {
        dispatchers[type]?.trackEvent(eventName, payload)
    }

    /**
     * The elvis also throws when dispatch itself returns null, because it cannot tell that case
     * apart from a missing dispatcher.
     */
    suspend fun handleAction(action: PanoptesAction, type: AnalyticsServiceType): Any? =
        dispatchers[type]?.dispatch(action)
            ?: throw IllegalArgumentException(
                """
                Did not handle action: $action. 
                No EventDispatcher found for AnalyticsServiceType: $type
                """.trimIndent()
            )

    fun registerLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(lifecycleObserver)
    }

    fun stopDispatchers() {
        dispatchers.values.forEach { it.onStop() }
    }

    fun flushDispatchers() {
        dispatchers.values.forEach { it.initialize() }
    }

    /**
     * For each destination, reuses the existing dispatcher or builds one, then passes it the whole
     * config, so repeated calls reconfigure existing dispatchers instead of duplicating them.
     */
    fun configure(config: PanoptesConfig) {
        config.ruleset.eventDestinations.forEach { type ->
            dispatchers.getOrElse(type) {
                // getValue throws NoSuchElementException for a destination with no factory, which
                // stops configuration of the remaining destinations.
                creatorMap.getValue(type)
                    .createDispatcher(context, logger, logTag, clock, errorListener, analyticsScope).also {
                        dispatchers[type] = it
                    }
            }.configure(config)
        }
    }
}
