/*
 * Defines the abstract fragment contract for one span of pages in the digital page view. A
 * subclass is bound to a PhysicalIssue at a horizontal index, together with a
 * SlidingPanelController. It must then support reloading and recycling its views, zooming,
 * fit-to-width, scrolling to a row, and exposing a thumbnail, a page id and a bookmark state. The
 * trace hook stores the Trace handed to it by the tracing agent.
 */
package com.valtalia.enews.activities.pageview.digital.span

import android.graphics.Bitmap

import androidx.fragment.app.Fragment

import app.reader.SlidingPanelController

import com.valtalia.enews.activities.pageview.digital.PhysicalIssue
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.valtalia.bookmark.data.Bookmark

@Instrumented
abstract class PageSpanFragment : Fragment(), TraceFieldInterface {
    abstract fun getPageId(): String?

    abstract fun recycleViews()

    abstract fun reloadPage()

    abstract fun bindPage(
        physicalIssue: PhysicalIssue,
        horizontalIndex: Int,
        pThumbnailPageViewController: SlidingPanelController,
    )

    abstract fun isNavigationEnabled(): Boolean

    abstract fun getThumbnail(): Bitmap?

    abstract fun getPageViewState(): Bookmark?

    abstract fun scrollToRow(verticalIndex: Int)

    /**
     * Subclasses get an offset of 0 unless they override this.
     */
    open fun getDefaultOffset() = 0

    abstract fun zoomIn()

    abstract fun zoomOut()

    abstract fun setFitToWidth(fitToWidth: Boolean)

    abstract fun isFitToWidth(): Boolean

    public override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()
    }

    /**
     * Any exception raised while storing the trace is swallowed, so this hook never throws to its
     * caller.
     */
    public override fun _nr_setTrace(trace: Trace?) {
        try {
            this.trace = trace
        } catch (e: Exception) {
        }
    }

    var trace: Trace? = null
}
