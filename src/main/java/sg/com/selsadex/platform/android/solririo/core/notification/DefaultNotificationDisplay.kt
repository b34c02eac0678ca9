/*
 * Fills a NotificationCompat.Builder from a SolririoNotificationPayload: title and short text
 * first, then auto-cancel and high priority, and last an expanded style. The style step prefers a
 * big picture loaded from the payload's URL. It falls back to BigTextStyle with the message when
 * there is no URL or no bitmap. Subclasses can override extendBuilder.
 */
package sg.com.selsadex.platform.android.solririo.core.notification

import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.models.SolririoNotificationPayload
import sg.com.selsadex.platform.android.solririo.utils.getBitmapFromUrl

open class DefaultNotificationDisplay {

    private fun setTitle(builder: NotificationCompat.Builder, title: String) {
        if(title.isNotEmpty()) builder.setContentTitle(title)
    }
    private fun setDescription(builder: NotificationCompat.Builder, message: String, bigTextStyle: Boolean) {
        if(message.isEmpty()) return

        if (bigTextStyle) builder.setStyle(NotificationCompat.BigTextStyle()
            .bigText(message))
        else builder.setContentText(message)
    }

    private fun setBigPictureStyle(
        builder: NotificationCompat.Builder,
        bigPictureIconUrl: String?,
        message: String,
        logger: AndroidLogger
    ) {
        // A null or empty URL skips the bitmap load; with an empty message, no style is set at
        // all.
        if (bigPictureIconUrl.isNullOrEmpty()) {
            setDescription(builder, message, bigTextStyle = true)
            return
        }

        val bitmap = bigPictureIconUrl.getBitmapFromUrl(logger)

        if (bitmap == null) {
            logger.tag(TAG).warn("Big-picture bitmap unavailable for $bigPictureIconUrl; using BigTextStyle")
            setDescription(builder, message, bigTextStyle = true)
            return
        }

        // Passing null to bigLargeIcon hides the large icon in the expanded view, and the cast
        // picks the Bitmap overload.
        val style = NotificationCompat.BigPictureStyle()
            .bigPicture(bitmap)
            .bigLargeIcon(null as Bitmap?)
        // showBigPictureWhenCollapsed exists only from API 31 (S).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            style.showBigPictureWhenCollapsed(true)
        }
        builder.setStyle(style)
    }
    open fun extendBuilder(payload: SolririoNotificationPayload, builder: NotificationCompat.Builder, logger: AndroidLogger): NotificationCompat.Builder {
        setTitle(builder, payload.title)
        // The message goes in as content text here, and again as big text when the picture step
        // falls back.
        setDescription(builder, payload.message, bigTextStyle = false)
        builder.setAutoCancel(true)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        setBigPictureStyle(builder, payload.bigPictureIconUrl, payload.message, logger)

        return builder
    }
    companion object {
        private const val TAG = "Solririo.DefaultNotificationDisplay"
    }
}
