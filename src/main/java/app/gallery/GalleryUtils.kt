/*
 * Saves an image file to the device gallery and shares files through the system chooser.
 * saveToGallery asks AndroidBuild whether MediaStore is supported. If it is, the image is
 * re-encoded into a new Pictures entry; if not, the file is copied into the public Downloads
 * directory and a media scan is requested. Exceptions are logged, and a toast in the given locale
 * reports the outcome either way. The share functions wrap the file in a FileProvider URI under
 * the package's ".provider" authority.
 */
package app.gallery

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import build.AndroidBuild
import build.DefaultAndroidBuild
import app.files.copyFile
import app.log.AppLog
import app.resources.R
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import java.io.File
import java.util.Locale
import sg.com.selsadex.platform.android.commonutil.sharing.MimeType

/**
 * Returns false, without copying, when the source file is missing or myDir is not an existing
 * directory. It returns true once copyFile and the broadcast finish without throwing; exceptions
 * reach the caller, which saveToGallery catches.
 */
fun File.copyImageToDirectory(context: Context, myDir: File): Boolean {
    if (this.exists()) {
        val imageFileName = this.name

        if (myDir.exists() && myDir.isDirectory) {
            val newFile = File(myDir.absolutePath + File.separator + imageFileName)

            this.copyFile(newFile)
            // Let the media scanner pick up the copied file so it shows in the gallery
            val contentUri = Uri.fromFile(newFile)
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = contentUri
            context.sendBroadcast(mediaScanIntent)
            return true
        }
    }
    return false
}

/**
 * Writes a re-encoded image rather than copying bytes: the file is decoded into a Bitmap and
 * compressed as JPEG at quality 100 into a new Pictures row named after the file. Returns false if
 * the insert gives no URI, the output stream cannot be opened, or decoding fails.
 */
fun File.saveToMediaStore(context: Context): Boolean {
    val contentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
    }

    val contentResolver = context.contentResolver
    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

    return if (uri != null) {
        contentResolver.openOutputStream(uri)?.use { outputStream ->
            val bitmap = BitmapFactoryInstrumentation.decodeFile(absolutePath)
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                bitmap.recycle()
                true
            } else {
                false
            }
        } ?: false
    } else {
        false
    }
}

/**
 * On MediaStore builds this is only the relative folder name, not an absolute path; saveToGallery
 * still wraps it in a File for the toast text.
 */
fun getSaveDirectory(androidBuild: AndroidBuild): String = if (androidBuild.supportsMediaStore()) {
    Environment.DIRECTORY_PICTURES
} else {
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
}

fun showSaveResultToast(locale: Locale, context: Context, result: Boolean, saveDirectory: File) {
    val configuration = context.resources.configuration
    configuration.setLocale(locale)
    // Strings come from a derived context so the message follows the passed locale rather than the
    // device's; the toast itself is shown with the original context.
    val ctx = context.createConfigurationContext(configuration)
    val msg = if (result) {
        ctx.getString(R.string.scpm_share_chooser_save_success, saveDirectory)
    } else {
        ctx.getString(R.string.scpm_share_chooser_save_fail)
    }
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun File.saveToGallery(
    context: Context,
    locale: Locale = Locale.ENGLISH,
    androidBuild: AndroidBuild = DefaultAndroidBuild()
) {
    val saveDirectory = getSaveDirectory(androidBuild)
    val filePath = File(saveDirectory + File.separator)
    var copyResult = false
    try {
        copyResult = if (androidBuild.supportsMediaStore()) {
            this.saveToMediaStore(context)
        } else {
            this.copyImageToDirectory(context, filePath)
        }
    } catch (e: Exception) {
        AppLog.error(e, "Failed to save image to gallery!")
        copyResult = false
    } finally {
        // Runs for success, a false result and a caught exception alike, so the user always gets
        // feedback.
        showSaveResultToast(locale, context, copyResult, filePath)
    }
}

fun File.shareFile(
    context: Context,
    fileType: MimeType = MimeType.JPEG,
    intent: Intent? = null
) {
    // Needs a FileProvider declared with this authority whose paths cover the file; otherwise
    // getUriForFile throws.
    val uri: Uri? = FileProvider.getUriForFile(context, context.packageName + ".provider", this)

    // A caller-supplied intent is used as is, so fileType, the stream and the read-permission flag
    // apply only to the built one.
    val shareIntent =
        intent ?: ShareCompat.IntentBuilder(context)
            .setType(fileType.mimeTypeString())
            .setStream(uri)
            .intent
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    val chooser = Intent.createChooser(shareIntent, "Share to")
    // The chooser is started only if some activity can handle the intent; otherwise the call
    // silently does nothing.
    if (shareIntent.resolveActivity(context.packageManager) != null) {
        context.startActivity(chooser)
    }
}

/**
 * Same flow as shareFile, but the built intent also carries url as share text next to the file
 * stream; a caller-supplied intent ignores url.
 */
fun File.shareFileWithText(
    context: Context,
    url: Uri,
    fileType: MimeType = MimeType.JPEG,
    intent: Intent? = null
) {
    val uri: Uri? = FileProvider.getUriForFile(context, context.packageName + ".provider", this)

    val shareIntent: Intent =
        intent ?: ShareCompat.IntentBuilder(context)
            .setType(fileType.mimeTypeString())
            .setStream(uri)
            .setText(url.toString())
            .intent
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    val chooser = Intent.createChooser(shareIntent, "Share to")
    if (shareIntent.resolveActivity(context.packageManager) != null) {
        context.startActivity(chooser)
    }
}
