/*
 * Composes the cropper screen for a PDF, sending back clicks to the activity and share and save
 * results through callbacks bound to the publication and its date.
 */
package sg.com.selsadex.platform.android.epaper.crop

import androidx.compose.runtime.Composable
import java.io.File
import sg.com.selsadex.platform.android.epaper.data.Publication

internal class EPaperPdfCropperContent(
    private val pdfFile: File?,
    private val activity: EPaperPdfCropperActivity,
    private val publication: Publication,
    private val publicationDate: String,
) {
    @Composable
    operator fun invoke() {
        // Each call to invoke creates new back, share and save callback objects.
        EPaperPdfCropperScreen(
            pdfFile = pdfFile ?: return,
            onBackClicked = EPaperPdfCropperBackAction(activity),
            onShareCroppedImage =
                CropShareCallback(
                    activity,
                    publication,
                    publicationDate,
                )::onBitmapCropped,
            onSaveCroppedImage =
                CropSaveCallback(
                    activity,
                    publication,
                    publicationDate,
                )::onBitmapForSave,
        )
    }
}
