/*
 * Keeps a SeekBar's position in step with the issue's current page. The host moves it through
 * update and scrollHorizontal, and releasing the thumb reports the chosen index back through
 * onScrubberPageSelected. The sliding panel's position sets the bar's opacity, and destroy drops
 * the listener.
 */
package scrubber

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import app.article.CatalogPage
import app.article.Issue2
import app.pager.PageData
import app.reader.SlidingPanelController
import pages.PageHost
import pages.PageView2

/**
 * The page scrubber of PDF issues, shown in the sliding panel: a bar over the issue's pages;
 * letting go of it opens the chosen page through the host.
 */
@SuppressLint("ViewConstructor")
class ScrubberPageView(
    private val issue: Issue2,
    private val host: PageHost,
    private val controller: SlidingPanelController?,
) : LinearLayout(host.getContext()), PageView2 {

    private val seekBar = SeekBar(context).apply {
        // The range covers the page indexes: 12 pages give 0 to 11, and an issue with no pages
        // stays at 0.
        max = (issue.pages.size - 1).coerceAtLeast(0)
        progress = issue.currentIndex
    }

    init {
        addView(seekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) = host.onScrubberPageSelected(bar.progress)
        })
    }

    override fun update(page: CatalogPage?, size: PageData, animated: Boolean) {
        page?.let { scrollHorizontal(it.index) }
    }

    override fun destroy() = seekBar.setOnSeekBarChangeListener(null)

    override fun onPanelPosition(position: Float) {
        seekBar.alpha = position
    }

    override fun scrollHorizontal(index: Int) {
        // Setting progress in code does not call onStopTrackingTouch, so syncing the bar does not
        // select the page again.
        seekBar.progress = index
    }

    override fun getFocusTarget(): View = seekBar
}
