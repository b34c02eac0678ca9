/*
 * Builds an image-article model from one JSON object and produces a cached JPEG thumbnail for its
 * image. The constructor stores the base path first, then parseAttributes reads the revision, size
 * and caption attributes and the top-level resource. parseContents then scans the content array,
 * so image and caption references get the base path prefixed only because it was set beforehand.
 * loadThumbnail decodes the image at imageFullPath, using a reduced sample size for large images.
 * It writes a JPEG copy named by buildThumbnailName under basePath if none exists, then decodes
 * that file back from disk.
 */
package app.article

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.valtalia.enews.util.AppStorage
import com.valtalia.enews.util.BitmapLoader
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Throws JSONException when the object lacks "attributes" or "content", or when a present key has
 * the wrong type.
 */
class Article2 @Throws(JSONException::class) constructor(jsonObject:JSONObject, pBasePath:String?){

    companion object {
        val TAG: String = Article2::class.java.name
    }

    private var basePath:String? = null

    private var resource:String? = null
    private var contextual:Boolean = false
    private var thumbnail:Bitmap? = null
    private var thumbnailName:String? = null
    var imageFullPath:String? = null
        private set
    /**
     * -1 stays when the JSON gives no size.
     */
    private var objectHeight:Long = -1
    private var objectWidth:Long = -1
    /**
     * Pixel threshold: an image under 600 in either dimension is decoded without downsampling.
     */
    private val maxThumbSize = 600
    private var caption:String? = null
    private var captionName:String? = null
    var captionPath:String? = null
        private set
    var lastRev: String = ""
        private set

    init {
        setBasePath(pBasePath)
        parseAttributes(jsonObject)
        parseContents(jsonObject)
    }

    fun getResource(): String? {
        return resource
    }

    /**
     * For example, bounds of 800x500 count as too small because the height is under 600, so the
     * image is decoded at full size. The options must not be null, or the assertion throws.
     */
    fun isTooSmall(mOptions:BitmapFactory.Options?) = mOptions!!.outHeight < maxThumbSize || mOptions.outWidth < maxThumbSize



    @Throws(JSONException::class)
    fun parseAttributes(jsonArticle: JSONObject) {
        // The resource comes from the top-level object, while every other value comes from
        // "attributes".
        val article: JSONObject = jsonArticle.getJSONObject("attributes")

        if(article.has("LastRev")) {
            lastRev = article.getString("LastRev")
        }

        if (jsonArticle.has("resource")) {
            // captionName is still null during construction, because parseContents runs later, so
            // this call only sets resource here.
            setResource(jsonArticle.getString("resource"))
        }

        if (article.has("ObjectHeight")) {
            // Long.valueOf throws NumberFormatException for a non-numeric string such as "auto".
            setObjectHeight(article.getString("ObjectHeight"))
        }

        if (article.has("ObjectWidth")) {
            setObjectWidth(article.getString("ObjectWidth"))
        }

        if (article.has("Caption")) {
            caption = article.getString("Caption")
        }
    }

    @Throws(JSONException::class)
    fun parseContents(jsonArticle: JSONObject) {
        // Items with no format, or with a missing or empty reference, are skipped without a log
        // entry.
        val content: JSONArray = jsonArticle.getJSONArray("content")
        val length = content.length()
        for (i in 0 until length) {
            val item = content.getJSONObject(i)
            if (item.has("format")) {
                var reference:String = ""
                if (item.has("reference")) {
                    reference = item.getString("reference")
                }
                if (!reference.isEmpty()) {
                    val format = item.getString("format")

                    when (format) {
                        "image/jpeg", "image/webp", "image/jpg", "image/png" -> {
                            // Each image item overwrites resource and imageFullPath, so the last
                            // image in the array wins.
                            setImagePath(reference)
                            // Contextual holds only for the exact, case-sensitive type
                            // "Contextual".
                            contextual = if (item.has("type")) {
                                item.getString("type") ==  "Contextual"
                            } else {
                                false
                            }
                        }

                        "text/html" -> {
                            // HTML references not ending in caption.html are ignored without a
                            // warning.
                            if (reference.endsWith("caption.html")) {
                                setCaptionName(reference)
                                // Kotlin string concatenation turns a null basePath into the text
                                // "null" at the front of the path.
                                captionPath = basePath + reference
                            }
                        }

                        else -> {
                            LogInstrumentation.w(TAG, "parseContents: Unknown content format : $format")
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs thumbnail decoded and thumbnailName built first, which loadThumbnail does before
     * calling this. Failures are logged and not rethrown.
     */
    fun saveThumbnail() {
        try {
            val outputStream = FileOutputStream(AppStorage.getInstance().getAppFile(basePath + thumbnailName))
            thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            outputStream.close()
        } catch (e: FileNotFoundException) {
            LogInstrumentation.e(TAG, "thumbnail image not found with name:$thumbnailName", e)
        } catch (ioe: IOException) {
            LogInstrumentation.e(TAG, "failed to create thumbnail image with name:$thumbnailName", ioe)
        }
    }

    /**
     * Cuts the extension at the first dot. For example, "img/pic.png" gives
     * "img/pic_thumbnail.jpeg". A name whose only dot is at position 0 keeps its whole text as the
     * base. resource must not be null.
     */
    fun buildThumbnailName() {
        val filename:String = resource!!
        val dot:Int = filename.indexOf('.')
        val ext = if(dot > 0) {filename.substring(dot)} else {""}
        val baseName: String = filename.replace(ext, "")
        thumbnailName = baseName + "_thumbnail.jpeg"
    }

    fun hasCaption() :Boolean {
        // True when either inline caption text or a caption file path is present.
        return (caption != null && !caption!!.isEmpty()) || (captionPath != null && !captionPath!!.isEmpty())
    }

    /**
     * A resource of only whitespace counts as absent.
     */
    fun hasResource() = resource?.trim()?.isNotEmpty() ?: false

    /**
     * The decoded bitmap is kept in memory, so later calls skip decoding but still rebuild the
     * name and check the file.
     */
    fun loadThumbnail() : Bitmap? {
        if(thumbnail == null) {
            val bitmapOptions = BitmapLoader.readImageBounds(imageFullPath)
            val options = BitmapFactory.Options()
            // A sample size of 4 decodes a quarter of each dimension, so 2400x1600 becomes
            // 600x400.
            options.inSampleSize = 4
            thumbnail = BitmapFactoryInstrumentation.decodeFile(AppStorage.getInstance().getAppPath(imageFullPath), if(isTooSmall(bitmapOptions)) {null} else {options})

            // Check if the bitmap decoding failed (e.g. file was deleted or corrupt)
            if (thumbnail == null) {
                return null
            }
        }

        buildThumbnailName()

        // An existing thumbnail file is reused as-is, even if the source image has since changed.
        if(!AppStorage.getInstance().getAppFile(basePath + thumbnailName).exists()) {
            saveThumbnail()
        } else {
            LogInstrumentation.d(TAG, "thumbnail:${thumbnailName} is available.")
        }

        // Returns a fresh bitmap read from disk, separate from the cached thumbnail field.
        return BitmapFactoryInstrumentation.decodeFile(AppStorage.getInstance().getAppPath(basePath + thumbnailName))
    }

    fun setCaptionName(pCaptionName:String?) {
        captionName = pCaptionName
    }

    fun setImagePath(pImagePath:String) {
        resource = pImagePath
        imageFullPath = basePath + pImagePath
    }

    fun setObjectHeight(pObjectHeight:String) {
        objectHeight = java.lang.Long.valueOf(pObjectHeight)
    }

    fun setObjectWidth(pObjectWidth:String) {
        objectWidth = java.lang.Long.valueOf(pObjectWidth)
    }

    fun setBasePath(pBasePath:String?) {
        this.basePath = pBasePath
    }

    /**
     * captionPath is rebuilt only when a non-blank captionName is already known.
     */
    fun setResource(pResource:String) {
        resource = pResource
        if(captionName == null || captionName!!.trim().isEmpty()) {
            return
        }
        captionPath = basePath + captionName
    }
}
