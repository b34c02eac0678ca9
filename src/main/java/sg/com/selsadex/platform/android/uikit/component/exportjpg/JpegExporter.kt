/*
 * Holds the target directory, the file name and the Picture that ExportJpg records into; by
 * default it uses the public Pictures folder.
 */
package sg.com.selsadex.platform.android.uikit.component.exportjpg

import android.graphics.Picture
import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern

class JpegExporter(
    val directory: File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
    val fileName: String = createFileName()
) {
    val picture: Picture = Picture()

    companion object {
        fun createFileName(): String {
            // The current time is formatted in the default locale, so each exporter built with
            // defaults gets the time of its construction in its name.
            val timestamp = SimpleDateFormat(
                FormatPattern.GenericTimestamp.pattern,
                Locale.getDefault()
            ).format(Date())
            return "epaper_share_$timestamp.jpg"
        }
    }
}
