/*
 * Adapts a WindowInfoTracker so that layout changes can be consumed either as a Flow or through
 * callbacks. windowLayoutInfo simply delegates. collectWindowLayout obtains a fresh flow for the
 * activity and hands it, together with the consumer and executor, to the adapter.
 * removeWindowLayoutCallback detaches by consumer, so callers must pass the same Consumer instance
 * they registered. The suppressions let this file use the library's internal callback adapter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.window.flow

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.java.core.CallbackToFlowAdapter
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.Flow

/**
 * Wraps a [WindowInfoTracker] and additionally exposes its layout flow through callback-style listeners.
 */
class FlowWindowInfoTracker(
        private val windowInfoTracker: WindowInfoTracker,
        private val flowAdapter: CallbackToFlowAdapter,
) : WindowInfoTracker {

        /**
         * Convenience constructor that creates a new adapter for this tracker; both connect and
         * disconnect go through that one adapter.
         */
        constructor(windowInfoTracker: WindowInfoTracker) : this(
                windowInfoTracker,
                CallbackToFlowAdapter(),
        )

        override fun windowLayoutInfo(
                activity: Activity,
        ): Flow<WindowLayoutInfo> {
                return windowInfoTracker.windowLayoutInfo(activity)
        }
        /**
         * Each call requests a new flow from the wrapped tracker instead of reusing one, and the
         * adapter ties that flow's collection to this consumer.
         */
        fun collectWindowLayout(
                activity: Activity,
                executor: Executor,
                consumer: Consumer<WindowLayoutInfo>,
        ) {
                val flow = windowInfoTracker.windowLayoutInfo(activity)
                flowAdapter.connect(
                        executor,
                        consumer,
                        flow,
                )
        }

        fun removeWindowLayoutCallback(
                consumer: Consumer<WindowLayoutInfo>,
        ) {
                flowAdapter.disconnect(consumer)
        }

}
