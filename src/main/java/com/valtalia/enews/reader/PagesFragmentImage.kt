/*
 * Extension functions on PagesFragment that capture the current page as a bitmap and save it as a
 * PNG in the app's images directory, returning a file URI.
 */
package com.valtalia.enews.reader

import android.graphics.Bitmap
import com.valtalia.enews.util.AppStorage
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import app.log.AppLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal fun PagesFragment.loadPageBitmap(): Bitmap? {
    // Yields null when currentPageView() returns null.
    return currentPageView()?.snapshotBitmap()
}

/**
 * Sauvegarde pageBitmap sous forme de fichier PNG et retourne l'URI associé s'il a réussi.
 */
fun PagesFragment.snapshotImageUri(pageBitmap: Bitmap?): String? {

    val cacheDir: File = AppStorage.getInstance().getAppFile("images")
    var resultUri: String? = null

    try {
        if (pageBitmap != null) {
            // ensure that the directory exists
            cacheDir.mkdirs()
            // The fixed file name means each snapshot overwrites the previous one.
            val file = File(cacheDir, "snapshot_image.png")

            val fOut = FileOutputStream(file)

            try {
                pageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.flush()
            } finally {
                fOut.close()
            }
            // Only set after the stream closes without an IOException, so any failure leaves the
            // result null.
            resultUri = "file://" + file.absolutePath

        } else {
            AppLog.report("Failed to get bitmap snapshot for cropping")
        }
    } catch (e: IOException) {
        LogInstrumentation.d(logTag(), "IOException while trying to write file for sharing: " + e.message)

    }

    return resultUri

}
