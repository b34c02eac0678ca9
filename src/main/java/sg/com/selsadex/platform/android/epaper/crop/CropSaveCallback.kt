/*
 * Connects the save action to the activity: processBitmap receives the cropped bitmap, the
 * publication and the date, with SaveFileCallback.saveFile as the File handler.
 */
package sg.com.selsadex.platform.android.epaper.crop

import android.graphics.Bitmap
import sg.com.selsadex.platform.android.epaper.data.Publication

internal class CropSaveCallback(
    private val activity: EPaperPdfCropperActivity,
    private val publication: Publication,
    private val publicationDate: String,
) {
    fun onBitmapForSave(bitmap: Bitmap) {
        activity.processBitmap(
            bitmap,
            publication,
            publicationDate,
            SaveFileCallback(activity, publication)::saveFile,
        )
    }
}
