package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * An [Application.ActivityLifecycleCallbacks] implementation that injects Panoptes' event capturing
 * [Window.Callback] subclass and notifies the registered dispatchers once no activity is started.
 *
 * Composes an [EventDispatcherRegistry] that is used to connect the [Window.Callback] with
 * the dispatchers.
 */
internal class WindowCallbackInjector(
    private val eventDispatcherRegistry: EventDispatcherRegistry
) : Application.ActivityLifecycleCallbacks {

    /**
     * Incremented on start and decremented on stop. Dispatchers stop when it drops to zero or
     * below.
     */
    private var startedActivityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activity.window.run {
            // Wraps the current callback, so the previous callback is kept as the wrapped one.
            callback = EventDispatchingWindowCallback(callback, eventDispatcherRegistry)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivityCount++
    }

    override fun onActivityResumed(activity: Activity) {
        // No-op.
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // No-op.
    }

    override fun onActivityPaused(activity: Activity) {
        // No-op.
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivityCount--

        if (!activity.isChangingConfigurations && startedActivityCount <= 0) {
            eventDispatcherRegistry.stopDispatchers()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activity.window.run {
            (callback as? EventDispatchingWindowCallback)?.run {
                callback = wrapped
            }
        }
    }
}
