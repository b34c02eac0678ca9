/*
 * Draws a crop overlay that dims everything outside a rectangle and shows a thirds grid, a border
 * and four corner brackets, then turns drag gestures into new rectangles passed to onRectChanged.
 * The overlay never stores the rectangle itself; the caller must pass each reported rect back in
 * as `rect`, or nothing moves. A drag start picks a handle with findHandleAt. Each drag step is
 * then scaled, divided by the zoom and passed to resizeRectByHandle, which clamps the result to
 * the measured container size and a 100px minimum.
 */
package sg.com.selsadex.platform.android.epaper.crop

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntSize

import sg.com.selsadex.platform.android.epaper.R

@Composable
fun EPaperPDFCropOverlay(
    rect: Rect,
    zoomScale: Float,
    modifier: Modifier = Modifier,
    onRectChanged: (Rect) -> Unit
) {
    // pointerInput is keyed on Unit, so its gesture coroutine starts once and would keep the first
    // rect and scale; these updated states let the running lambdas read the current values.
    val latestRect by rememberUpdatedState(rect)
    val latestScale by rememberUpdatedState(zoomScale)
    
    // Chosen once when the drag starts and cleared when it ends, so a drag keeps resizing the same
    // corner even after the finger leaves the touch radius.
    var activeHandle by remember { mutableStateOf(Handle.NONE) }
    // Stays zero until the first layout pass, so a drag arriving earlier would clamp against zero
    // bounds.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }

    val cornerColor = colorResource(R.color.epaper_pdf_crop_cropping_corner)

    Box(
        modifier = modifier
            .onGloballyPositioned { coordinates -> containerSize = coordinates.size }
            // Draw into an offscreen layer so the BlendMode.Clear cut-out only clears this overlay
            .graphicsLayer(alpha = 0.99f)
            .pointerInput(Unit) {
                // Example drag step: with a 350px wide box, the factor is 1 + (1 − 250/500) × 0.8
                // = 1.4, so a 10px finger move becomes 14px; at zoomScale 2 that becomes 7px of
                // rect movement.
                detectDragGestures(
                    onDragStart = { offset ->
                        activeHandle = findHandleAt(offset, latestRect)
                    },
                    onDragEnd = { activeHandle = Handle.NONE },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        // Move faster while the crop box is small: 1.8x at 100px width,
                        // easing down to 1x at 600px width and above.
                        val dampening = 1f + (1f - ((latestRect.width - 100f) / 500f).coerceIn(0f, 1f)) * 0.8f
                        val adjustedDragAmount = dragAmount * dampening
                        
                        val unzippedDrag = adjustedDragAmount / latestScale
                        onRectChanged(
                            resizeRectByHandle(
                                rect = latestRect,
                                dragAmount = unzippedDrag,
                                handle = activeHandle,
                                maxWidth = containerSize.width.toFloat(),
                                maxHeight = containerSize.height.toFloat()
                            )
                        )
                    }
                )
            }
    ) {
        // Paint order matters: the Clear pass erases whatever lies under the crop rect in this
        // layer, so the grid, border and handles must be drawn after it to stay visible.
        Canvas(modifier = Modifier.matchParentSize()) {
            // 1. Draw backdrop mask to dim the area outside the crop box
            drawRect(
                color = Color.Black.copy(alpha = 0.6f),
                size = this.size
            )

            // 2. Clear the mask within the crop rectangle
            drawRect(
                color = Color.Transparent,
                topLeft = rect.topLeft,
                size = rect.size,
                blendMode = BlendMode.Clear
            )

            // 3. Draw Rule of Thirds grid lines
            drawRuleOfThirds(rect)

            // 4. Draw a crisp border around the crop box
            drawRect(
                color = Color.White.copy(alpha = 0.5f),
                topLeft = rect.topLeft,
                size = rect.size,
                style = Stroke(width = 4f)
            )

            // 5. Draw the corner handles
            drawCornerHandle(rect.topLeft, isTop = true, isLeft = true, cornerColor)
            drawCornerHandle(rect.topRight, isTop = true, isLeft = false, cornerColor)
            drawCornerHandle(rect.bottomLeft, isTop = false, isLeft = true, cornerColor)
            drawCornerHandle(rect.bottomRight, isTop = false, isLeft = false, cornerColor)
        }
    }
}

/**
 * Draws an L-shaped bracket of two 100px arms from the corner. Each arm is painted twice in
 * cornerColor, at 18px and then 16px width, so the wider pass only adds 1px of the same colour on
 * each side. isTop and isLeft choose the sign of each arm.
 */
private fun DrawScope.drawCornerHandle(offset: Offset, isTop: Boolean, isLeft: Boolean, cornerColor: Color) {
    val cornerLength = 100f
    val thickness = 16f
    
    fun drawLineWithShadow(start: Offset, end: Offset) {
        // A slightly wider stroke underneath the main one
        drawLine(
            color = cornerColor,
            start = start,
            end = end,
            strokeWidth = thickness + 2f,
            cap = StrokeCap.Round
        )
        drawLine(
            color = cornerColor,
            start = start,
            end = end,
            strokeWidth = thickness,
            cap = StrokeCap.Round
        )
    }
    
    // Vertical arm, pointing into the crop box
    drawLineWithShadow(
        start = offset,
        end = offset.copy(y = offset.y + if (isTop) cornerLength else -cornerLength)
    )
    // Horizontal arm, pointing into the crop box
    drawLineWithShadow(
        start = offset,
        end = offset.copy(x = offset.x + if (isLeft) cornerLength else -cornerLength)
    )
}

private fun DrawScope.drawRuleOfThirds(rect: Rect) {
    // Example: a 300×150 rect at (0,0) gets vertical lines at x = 100 and 200 and horizontal lines
    // at y = 50 and 100.
    val cellWidth = rect.width / 3f
    val cellHeight = rect.height / 3f
    val guideColor = Color.White.copy(alpha = 0.3f)
    val strokeWidth = 1f

    // Vertical lines
    drawLine(
        color = guideColor,
        start = Offset(rect.left + cellWidth, rect.top),
        end = Offset(rect.left + cellWidth, rect.bottom),
        strokeWidth = strokeWidth
    )
    drawLine(
        color = guideColor,
        start = Offset(rect.left + cellWidth * 2, rect.top),
        end = Offset(rect.left + cellWidth * 2, rect.bottom),
        strokeWidth = strokeWidth
    )

    // Horizontal lines
    drawLine(
        color = guideColor,
        start = Offset(rect.left, rect.top + cellHeight),
        end = Offset(rect.right, rect.top + cellHeight),
        strokeWidth = strokeWidth
    )
    drawLine(
        color = guideColor,
        start = Offset(rect.left, rect.top + cellHeight * 2),
        end = Offset(rect.right, rect.top + cellHeight * 2),
        strokeWidth = strokeWidth
    )
}

/**
 * Corners are checked before the interior, and the 150px radius reaches past the rect's edges. For
 * a box at the 100×100 minimum, every interior point is within about 141px of the top-left corner,
 * so such touches pick TOP_LEFT and never CENTER.
 */
private fun findHandleAt(offset: Offset, rect: Rect): Handle {
    val touchRadius = 150f
    return when {
        (offset - rect.topLeft).getDistance() < touchRadius -> Handle.TOP_LEFT
        (offset - rect.topRight).getDistance() < touchRadius -> Handle.TOP_RIGHT
        (offset - rect.bottomLeft).getDistance() < touchRadius -> Handle.BOTTOM_LEFT
        (offset - rect.bottomRight).getDistance() < touchRadius -> Handle.BOTTOM_RIGHT
        rect.contains(offset) -> Handle.CENTER
        else -> Handle.NONE
    }
}

/**
 * Each corner handle moves only its two edges, and the opposite edges stay fixed. Each moving edge
 * is clamped between the container edge and the opposite edge offset by the minimum size. Example
 * TOP_LEFT: with left 50, right 300 and a drag of +300, left becomes 350 and is clamped to 200,
 * leaving a width of exactly 100.
 */
private fun resizeRectByHandle(
    rect: Rect,
    dragAmount: Offset,
    handle: Handle,
    maxWidth: Float,
    maxHeight: Float
): Rect {
    // Bounds to prevent shrinking past a certain limit
    val minWidth = 100f
    val minHeight = 100f
    
    return when (handle) {
        Handle.TOP_LEFT -> {
            // coerceAtLeast keeps the upper bound at 0 or more, because coerceIn throws when its
            // minimum exceeds its maximum. If right is under 100, left is pinned at 0.
            val leftLimit = (rect.right - minWidth).coerceAtLeast(0f)
            val topLimit = (rect.bottom - minHeight).coerceAtLeast(0f)
            val newX = (rect.left + dragAmount.x).coerceIn(0f, leftLimit)
            val newY = (rect.top + dragAmount.y).coerceIn(0f, topLimit)
            rect.copy(left = newX, top = newY)
        }
        Handle.TOP_RIGHT -> {
            // coerceAtMost keeps this lower bound at or below maxWidth for the same coerceIn
            // reason; near the container edge the minimum width can then give way.
            val leftLimit = (rect.left + minWidth).coerceAtMost(maxWidth)
            val topLimit = (rect.bottom - minHeight).coerceAtLeast(0f)
            val newRight = (rect.right + dragAmount.x).coerceIn(leftLimit, maxWidth)
            val newY = (rect.top + dragAmount.y).coerceIn(0f, topLimit)
            rect.copy(top = newY, right = newRight)
        }
        Handle.BOTTOM_LEFT -> {
            val leftLimit = (rect.right - minWidth).coerceAtLeast(0f)
            val topLimit = (rect.top + minHeight).coerceAtMost(maxHeight)
            val newX = (rect.left + dragAmount.x).coerceIn(0f, leftLimit)
            val newBottom = (rect.bottom + dragAmount.y).coerceIn(topLimit, maxHeight)
            rect.copy(left = newX, bottom = newBottom)
        }
        Handle.BOTTOM_RIGHT -> {
            val leftLimit = (rect.left + minWidth).coerceAtMost(maxWidth)
            val topLimit = (rect.top + minHeight).coerceAtMost(maxHeight)
            val newRight = (rect.right + dragAmount.x).coerceIn(leftLimit, maxWidth)
            val newBottom = (rect.bottom + dragAmount.y).coerceIn(topLimit, maxHeight)
            rect.copy(right = newRight, bottom = newBottom)
        }
        // Moves without resizing and clamps only the top-left corner. Example: in a 1000px wide
        // container, a 400px wide rect at left 550 dragged +100 lands at 600. A rect wider than
        // the container gets maxX 0 and is pinned to the left edge.
        Handle.CENTER -> {
            val movedRect = rect.translate(dragAmount)
            val maxX = (maxWidth - rect.width).coerceAtLeast(0f)
            val maxY = (maxHeight - rect.height).coerceAtLeast(0f)
            val clampedX = movedRect.left.coerceIn(0f, maxX)
            val clampedY = movedRect.top.coerceIn(0f, maxY)
            Rect(
                left = clampedX,
                top = clampedY,
                right = rect.width + clampedX,
                bottom = rect.height + clampedY
            )
        }
        // Reached when the drag began away from every corner and outside the rect; onRectChanged
        // still fires on each move, with the rect unchanged.
        Handle.NONE -> rect
    }
}
