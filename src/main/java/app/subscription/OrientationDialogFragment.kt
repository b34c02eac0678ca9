/*
 * Locks the host activity to portrait while this dialog is resumed and releases it to full-sensor
 * rotation on pause, but only when the isSmart boolean resource is true.
 */
package app.subscription

import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatDialogFragment
import com.valtalia.enews.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

@Instrumented
open class OrientationDialogFragment : AppCompatDialogFragment(), TraceFieldInterface {
    override fun onPause() {
        super.onPause()
        if (resources.getBoolean(R.bool.isSmart)) {
            // The activity's earlier orientation is not saved, so pausing sets full sensor rather
            // than restoring it.
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

        }
    }

    override fun onResume() {
        super.onResume()
        if (resources.getBoolean(R.bool.isSmart)) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    // No trace is kept by this fragment.
    override fun _nr_setTrace(trace: Trace?) {
    }
}
