package sg.com.selsadex.platform.android.epaper.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import sg.com.selsadex.platform.android.epaper.crop.EPaperPdfCropperActivity
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.data.toPublication
import sg.com.selsadex.platform.android.epaper.share.DialogViewModel
import sg.com.selsadex.platform.android.epaper.share.ShareResult

/**
 * The e-paper share pop-up: shows the image of the intent's data (a page or crop) under the
 * publication's header with its share (and download) buttons, which export it as a JPEG. It takes
 * the publication name under CustomReaderActivity.EXTRA_PUBLICATION and the issue date
 * (year-month-day) under EPaperPdfCropperActivity.EXTRA_DATE, as the cropper does.
 */
class DialogActivity : ComponentActivity() {

    val viewModel: DialogViewModel by lazy(DialogViewModelProvider(this, null, null, null))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val publication = intent.getStringExtra(CustomReaderActivity.EXTRA_PUBLICATION)?.toPublication()
            ?: Publication.BUSINESS_TIMES
        intent.data?.let { viewModel.shareResult.value = ShareResult.Success(it) }
        val content = DialogContent(this, publication, intent.getStringExtra(EPaperPdfCropperActivity.EXTRA_DATE) ?: "")
        setContent { content(currentComposer, 0) }
    }
}
