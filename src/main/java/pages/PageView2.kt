package pages

import android.view.View
import app.preview.PageView

/** The reader's page navigation view (thumbnail bar or scrubber) under the page view. */
interface PageView2 : PageView {
    /** The sliding panel moved to [position] (0 collapsed .. 1 expanded). */
    fun onPanelPosition(position: Float)

    fun scrollHorizontal(index: Int)

    /** The view that takes focus when the navigation is shown. */
    fun getFocusTarget(): View?
}
