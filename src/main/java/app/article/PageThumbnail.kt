/*
 * Holds the paths and object size for a page image and loads a scaled bitmap for it. All setters
 * must run before loadThumbnail, which reads basePath, fileName and both sizes. When source is
 * set, loadThumbnail decodes basePath plus fileName and shrinks the result to half the object
 * size. If decoding yields no bitmap, it records that path in thumbnailPath instead.
 */
package app.article

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import com.valtalia.enews.util.AppStorage
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation

class PageThumbnail {
    companion object {
        val TAG: String = PageThumbnail::class.java.name
    }

    private var basePath:String? = null
    private var source:String? = null
    var fileName:String? = null
        private set
    private var objectHeight:Long = 0
    private var objectWidth:Long = 0
    private var captionPath:String? = null
    var thumbnailPath:String? = null
        private set
    var isFlagged: Boolean = false
    var bitmap:Bitmap? = null
        private set

    /**
     * Float division: 1200 / 1800 gives about 0.667. A height of 0 gives Infinity, or NaN when the
     * width is also 0.
     */
    fun aspectRatio() = objectWidth / objectHeight.toFloat()

    fun setSource(pSource:String?) {
        this.source = pSource
    }

    fun loadThumbnail() {
        // source is only tested for null. The file actually read is basePath plus fileName.
        if(source != null) {
            bitmap = BitmapFactoryInstrumentation.decodeFile(AppStorage.getInstance().getAppPath(basePath + fileName))
            bitmap?.let {
                // Scales to half the object size, e.g. 1200x1800 becomes 600x900. The original
                // bitmap is kept if either object dimension is below 2 or extraction returns null.
                var thumb = if (objectWidth >= 2 && objectHeight >= 2) ThumbnailUtils.extractThumbnail(it, objectWidth.toInt() / 2, objectHeight.toInt() / 2) else null
                if (thumb != null) {
                    bitmap = thumb
                }
            } ?: run {
                // Set only when decoding returns null. After a successful load it keeps any
                // earlier value.
                thumbnailPath = basePath + fileName
            }
        }
    }

    /**
     * Long.valueOf throws NumberFormatException for non-numeric text.
     */
    fun setObjectHeight(pObjectHeight:String) {
        objectHeight = java.lang.Long.valueOf(pObjectHeight)
    }

    fun setObjectWidth(pObjectWidth:String) {
        objectWidth = java.lang.Long.valueOf(pObjectWidth)
    }

    fun setBasePath(basePath:String?) {
        this.basePath = basePath
    }

    fun setFileName(fileName:String?) {
        this.fileName = fileName
    }

    fun getCaptionPath(): String? = captionPath

    fun setCaptionPath(captionPath:String?) {
        this.captionPath = captionPath
    }
}
