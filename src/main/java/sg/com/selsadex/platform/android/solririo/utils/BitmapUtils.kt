package sg.com.selsadex.platform.android.solririo.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

/** Downloads and decodes the image at this URL; null when it cannot be fetched or decoded. */
internal fun String.getBitmapFromUrl(logger: AndroidLogger): Bitmap? =
    runCatching { URL(this).openStream().use(BitmapFactory::decodeStream) }
        .onFailure { logger.tag("Solririo.Bitmap").warn("Could not load $this: ${it.message}") }
        .getOrNull()
