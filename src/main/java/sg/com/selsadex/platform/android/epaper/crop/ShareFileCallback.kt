/*
 * Shares a file through the gallery helper, passing the activity along.
 */
package sg.com.selsadex.platform.android.epaper.crop

import app.gallery.shareFile
import java.io.File

internal class ShareFileCallback(
    private val activity: EPaperPdfCropperActivity,
) {
    fun shareFile(file: File) {
        file.shareFile(activity)
    }
}
