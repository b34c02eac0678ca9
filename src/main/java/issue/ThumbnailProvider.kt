package issue

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import c9.IssueManager
import com.valtalia.enews.util.AppStorage
import java.io.File

/**
 * Cover thumbnails of downloaded issues: the issue's first page thumbnail scaled to the list's
 * row height, kept as "<issueId>/thumbnail_<height>.jpg".
 */
object ThumbnailProvider {
    fun thumbnailFor(issueId: String, height: Int): File? {
        val target = AppStorage.getInstance().getAppFile("$issueId/thumbnail_$height.jpg")
        if (target.exists()) return target
        val cover = IssueManager.getInstance().get(issueId)?.getThumbnail()?.takeIf { it.isNotEmpty() } ?: return null
        val bitmap = BitmapFactory.decodeFile(cover) ?: return null
        val width = (bitmap.width.toLong() * height / bitmap.height).toInt().coerceAtLeast(1)
        target.outputStream().use { Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return target
    }
}
