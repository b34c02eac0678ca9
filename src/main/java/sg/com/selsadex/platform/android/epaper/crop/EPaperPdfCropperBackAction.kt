/*
 * Finishes the cropper activity when invoked, serving as the back-click handler.
 */
package sg.com.selsadex.platform.android.epaper.crop

internal class EPaperPdfCropperBackAction(
    private val activity: EPaperPdfCropperActivity,
) : () -> Unit {
    override operator fun invoke() {
        activity.finish()
    }
}
