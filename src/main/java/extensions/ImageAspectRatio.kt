package extensions

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri

/** Width over height of the image at this uri, read from its bounds only; null when it cannot be read. */
fun Uri.aspectRatio(context: Context): Float? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    try {
        context.contentResolver.openInputStream(this)?.use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: Exception) {
        return null
    }
    return if (options.outWidth > 0 && options.outHeight > 0) options.outWidth.toFloat() / options.outHeight else null
}

/** Width over height of this drawable's intrinsic size; null when it has none. */
fun Drawable.intrinsicAspectRatio(): Float? =
    if (intrinsicWidth > 0 && intrinsicHeight > 0) intrinsicWidth.toFloat() / intrinsicHeight else null
