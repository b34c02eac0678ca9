package sg.com.selsadex.platform.android.epaper.crop

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.io.File
import sg.com.selsadex.platform.android.epaper.customreader.CustomReaderActivity
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.data.toPublication
import sg.com.selsadex.platform.android.epaper.share.DialogViewModel

/**
 * Crops a PDF page of an e-paper issue and shares or saves the crop as a JPEG. It takes the page
 * file under the extra NewCropperFeature passes ("input_file_path", a file URI), the issue's
 * publication name under CustomReaderActivity.EXTRA_PUBLICATION and its date under EXTRA_DATE.
 */
class EPaperPdfCropperActivity : ComponentActivity() {

    val dialogViewModel: DialogViewModel by lazy(DialogViewModelProvider(this, null, null, null))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pdfFile = intent.getStringExtra(EXTRA_INPUT_FILE_PATH)?.let { Uri.parse(it).path }?.let(::File)
        val publication = intent.getStringExtra(CustomReaderActivity.EXTRA_PUBLICATION)?.toPublication()
            ?: Publication.BUSINESS_TIMES
        val content = EPaperPdfCropperContent(pdfFile, this, publication, intent.getStringExtra(EXTRA_DATE) ?: "")
        setContent { content() }
    }

    /** Writes the crop as a JPEG into the cache folder the file provider serves, then hands it on. */
    fun processBitmap(bitmap: Bitmap, publication: Publication, publicationDate: String, onFile: (File) -> Unit) {
        val file = File(cacheDir, "images/epaper_${publication.id}_$publicationDate.jpg")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        runOnUiThread { onFile(file) }
    }

    companion object {
        const val EXTRA_INPUT_FILE_PATH = "input_file_path"
        const val EXTRA_DATE = "sg.com.selsadex.epaper.EXTRA_DATE"
        private const val JPEG_QUALITY = 90
    }
}
