package sg.com.selsadex.platform.android.epaper.crop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import org.junit.Assert.assertEquals
import org.junit.Test

class CropTransformTest {
    // Zoom on the crop box: a small box zooms to fit 80% of the page box, capped at 3x, and
    // is moved to the middle with the sideways move kept within the zoomed page; a box wider than
    // 92% of the page box, or an empty page box, does not zoom.
    @Test
    fun zoomFitsCropBox() {
        val small = CropTransform(IntSize(1000, 2000), Rect(200f, 300f, 400f, 700f))
        assertEquals(3f, small.computeScale())
        assertEquals(Offset(600f, 1500f), small.computeOffset())
        val wide = CropTransform(IntSize(1000, 2000), Rect(0f, 0f, 950f, 400f))
        assertEquals(1f, wide.computeScale())
        assertEquals(Offset.Zero, wide.computeOffset())
        assertEquals(1f, CropTransform(IntSize.Zero, Rect(0f, 0f, 10f, 10f)).computeScale())
    }
}
