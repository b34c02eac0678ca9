package sg.com.selsadex.platform.android.epaper.crop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

class CropTransform(
    private val size: IntSize,
    private val currentCropRect: Rect,
    private val zoomLimit: Float = ZOOM_LIMIT,
) {
    /**
     * Scale that fits the crop rectangle into 80% of the container, clamped to [1, 3].
     * Returns 1 when the rectangle already fills most of the container.
     */
    fun computeScale(): Float {
        // This guard keeps a zero width out of the divisions below and means no zoom.
        if (size.width <= 0 || currentCropRect.width <= 0) {
            return MIN_SCALE
        }

        val maxWidth = size.width * MAX_WIDTH_LIMIT
        val maxHeight = size.height * MAX_HEIGHT_LIMIT

        // For example, a 1000x2000 container and a 200x400 rect give min(800/200, 1600/400) = 4,
        // which is clamped to 3.
        val scale =
            minOf(maxWidth / currentCropRect.width, maxHeight / currentCropRect.height)
                .coerceIn(MIN_SCALE, MAX_SCALE)

        // A rect already wider or taller than 92% of the container is never zoomed.
        val exceedsZoomLimit =
            currentCropRect.width > size.width * zoomLimit ||
                currentCropRect.height > size.height * zoomLimit

        return if (exceedsZoomLimit) MIN_SCALE else scale
    }

    /**
     * Translation that moves the crop rectangle to the middle of the container after scaling;
     * the horizontal part is kept within the bounds of the scaled content.
     */
    fun computeOffset(): Offset {
        if (size.width <= 0 || currentCropRect == Rect.Zero) {
            return Offset.Zero
        }

        val scale = computeScale()
        // Scales at or just above 1 count as no zoom, so no translation is applied.
        val noZoom = scale <= MIN_SCALE_THRESHOLD
        val exceedsZoomLimit = currentCropRect.width > size.width * zoomLimit
        if (noZoom || exceedsZoomLimit) {
            return Offset.Zero
        }

        val centerX = size.width / HALF_FACTOR
        val centerY = size.height / HALF_FACTOR

        // Continuing the example with the rect centred at (300, 500): ((500, 1000) - (300, 500)) *
        // 3 gives (600, 1500). The cap is 1000 * (3 - 1) / 2 = 1000, so x stays 600.
        return ((Offset(centerX, centerY) - currentCropRect.center) * scale)
            .let { raw ->
                val maxOffsetX = size.width * (scale - MIN_SCALE) / HALF_FACTOR
                val clampedX = raw.x.coerceIn(-maxOffsetX, maxOffsetX)
                Offset(clampedX, raw.y)
            }
    }

    private companion object {
        const val MIN_SCALE = 1.0f
        const val MAX_SCALE = 3.0f
        const val MAX_WIDTH_LIMIT = 0.8f
        const val MAX_HEIGHT_LIMIT = 0.8f
        const val ZOOM_LIMIT = 0.92f
        const val MIN_SCALE_THRESHOLD = 1.01f
        const val HALF_FACTOR = 2.0f
    }
}
