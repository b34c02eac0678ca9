/*
 * Wraps content in a Box that, when an exporter is given, records each draw of the content into
 * the exporter's Picture and then replays that Picture on screen; without an exporter it is a
 * plain Box.
 */
package sg.com.selsadex.platform.android.uikit.component.exportjpg

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.nativeCanvas

@Composable
fun ExportJpg(
    modifier: Modifier = Modifier,
    jpegExporter: JpegExporter? = null,
    content: @Composable () -> Unit = {}
) {
    Box(
        modifier = if (jpegExporter != null) {
            modifier.drawWithCache {
                // Fractional pixels are dropped; for example, a width of 320.7 records at 320.
                val width = size.width.toInt()
                val height = size.height.toInt()
                onDrawWithContent {
                    val picture = jpegExporter.picture
                    // Record the content into the exporter's picture, then draw the picture on screen
                    val pictureCanvas = Canvas(picture.beginRecording(width, height))
                    draw(this, layoutDirection, pictureCanvas, size) {
                        this@onDrawWithContent.drawContent()
                    }
                    picture.endRecording()
                    // The content reaches the screen only through this replay, since it was drawn
                    // solely into the picture's canvas.
                    drawContext.canvas.nativeCanvas.drawPicture(picture)
                }
            }
        } else {
            modifier
        }
    ) {
        content()
    }
}
