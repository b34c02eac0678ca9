package sg.com.selsadex.platform.android.epaper.customreader

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import sg.com.selsadex.platform.android.epaper.R
import com.valtalia.enews.reader.ReaderActivity

/**
 * The reader as the e-paper module opens it: ReaderActivity with the publication name,
 * which picks the publication's locale and art for the reader's overlay. The overlay's views are laid
 * over the reader's content and CustomReaderOverlay drives them.
 */
open class CustomReaderActivity : ReaderActivity() {

    var publication: String = ""
        private set

    var overlay: CustomReaderOverlay? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        publication = intent.getStringExtra(EXTRA_PUBLICATION) ?: ""
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        layoutInflater.inflate(R.layout.epaper_reader_overlay, findViewById<ViewGroup>(android.R.id.content))
        overlay = CustomReaderOverlay(this, publication).also { it.onRefresh() }
    }

    override fun showPageViewInFullScreen(fullScreenViewController: View?) {
        super.showPageViewInFullScreen(fullScreenViewController)
        overlay?.onFullscreenChanged(true)
    }

    override fun showPageViewInNormal(fullScreenViewController: View?) {
        super.showPageViewInNormal(fullScreenViewController)
        overlay?.onFullscreenChanged(false)
    }

    companion object {
        const val EXTRA_PUBLICATION = "sg.com.selsadex.epaper.EXTRA_PUBLICATION"
    }
}
