package sg.com.selsadex.platform.android.epaper.customreader

import android.os.Bundle
import com.valtalia.enews.reader.ReaderActivity

/**
 * The reader as the e-paper module opens it: ReaderActivity with the publication name,
 * which picks the publication's locale and art for the reader's overlay.
 */
open class CustomReaderActivity : ReaderActivity() {

    var publication: String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        publication = intent.getStringExtra(EXTRA_PUBLICATION) ?: ""
        super.onCreate(savedInstanceState)
    }

    companion object {
        const val EXTRA_PUBLICATION = "sg.com.selsadex.epaper.EXTRA_PUBLICATION"
    }
}
