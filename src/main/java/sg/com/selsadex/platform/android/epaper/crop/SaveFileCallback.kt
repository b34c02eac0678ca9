/*
 * Saves a file to the gallery, using the locale that the activity's dialog view model holds for
 * this publication.
 */
package sg.com.selsadex.platform.android.epaper.crop

import app.gallery.saveToGallery
import java.io.File
import java.util.Locale
import sg.com.selsadex.platform.android.epaper.data.Publication

internal class SaveFileCallback(
    private val activity: EPaperPdfCropperActivity,
    private val publication: Publication,
) {
    fun saveFile(file: File) {
        // Uses English when there is no locale stored for this publication.
        val locale =
            activity.dialogViewModel.locales[publication]
                ?: Locale.ENGLISH

        file.saveToGallery(activity, locale)
    }
}
