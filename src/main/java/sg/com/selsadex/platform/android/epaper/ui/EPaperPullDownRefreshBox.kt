/*
 * Wraps content in a full-size box that, when enabled, handles downward vertical drags itself and
 * shows a Material pull-refresh indicator that slides down with a springy offset. Two remembered
 * values hold the drag state: dragOffset drives the indicator's animated translation, and
 * isOnRefresh latches once the pull passes the trigger distance. When the drag ends, a latched
 * flag fires onRefresh, and then both values reset. A cancelled drag resets them without firing.
 * The indicator's colours come from two EPaperColors extensions that pick light or dark values.
 */
package sg.com.selsadex.platform.android.epaper.ui

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperTheme
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors
import sg.com.selsadex.platform.android.epaper.ui.theme.LocalColors

/**
 * PullDownRefreshBox is a composable function that provides a pull-to-refresh functionality.
 *
 * @param modifier The modifier to be applied to the refresh box.
 * @param isRefreshing A boolean value indicating whether the refresh is in progress.
 * @param isRefreshingEnabled A boolean value indicating whether the refresh is enabled.
 * @param colors The colors to be used for the refresh box.
 * @param onRefresh A function to be called when a pull-to-refresh action is triggered.
 * @param content The composable content to be displayed within the refresh box.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun EPaperPullDownRefreshBox(
    modifier: Modifier = Modifier,
    isRefreshing: Boolean = false,
    isRefreshingEnabled: Boolean = true,
    colors: EPaperPullDownRefreshBoxColors = EPaperPullDownRefreshBoxColors(),
    onRefresh: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // Once set, this stays true until the drag ends or is cancelled, because dragOffset never
    // shrinks during a drag.
    var isOnRefresh by remember { mutableStateOf(false) }
    // This only grows during a drag, since upward movement is ignored, and it drops back to 0 when
    // the gesture finishes.
    var dragOffset by remember { mutableFloatStateOf(0f) }

    // The bouncy, low-stiffness spring makes the indicator lag the finger and overshoot slightly
    // as it springs back to 0 after release.
    val animatedOffset by animateFloatAsState(
        targetValue = dragOffset,
        animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow),
        label = "PullToRefreshOffset"
    )

    // For example, drags of 50, 50 and 30 px reach 130 and latch the refresh. Further pulling
    // stops at 300.
    val maxDrag = 300f // Maximum drag height in pixels
    val indicatorTrigger = 120f  // Distance in pixels to trigger refresh

    EPaperTheme {
        Box(
            modifier = if (isRefreshingEnabled) {
                modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        detectVerticalDragGestures(
                            onDragEnd = {
                                if (isOnRefresh) {
                                    // The refresh fires on release rather than when the threshold
                                    // is crossed.
                                    onRefresh()
                                    println("EPaperPullDownRefreshBox: onRefresh invoked")
                                }
                                dragOffset = 0f
                                isOnRefresh = false
                            },
                            onVerticalDrag = { _, dragAmount ->
                                // Only handle downward drags
                                if (dragAmount > 0) {
                                    // Limit the offset to the max height
                                    dragOffset = (dragOffset + dragAmount).coerceAtMost(maxDrag)
                                    // The comparison is strict, so an offset of exactly 120 does
                                    // not latch.
                                    if (dragOffset > indicatorTrigger) {
                                        isOnRefresh = true
                                    }
                                }
                            },
                            onDragCancel = {
                                dragOffset = 0f // Reset offset if the drag is canceled
                                isOnRefresh = false
                            }
                        )
                    }
            } else {
                // With refreshing disabled, the box neither detects drags nor draws an indicator.
                modifier
                    .fillMaxSize()
            },
            contentAlignment = Alignment.Center
        ) {

            // Render the content below the pull-to-refresh indicator
            content()

            // Render the pull-to-refresh indicator at the top
            if (isRefreshingEnabled) {
                // Both colours are resolved from the current theme provider on each recomposition.
                val backgroundColor: Color = LocalColors.current.indicatorBackgroundColor(colors)
                val indicatorColor: Color = LocalColors.current.indicatorColor(colors)

                // The indicator shows while either the caller reports a refresh or a pull has
                // latched. Its state's onRefresh is empty because the drag detector above triggers
                // refreshes, and no pullRefresh modifier uses this state.
                PullRefreshIndicator(
                    /**
                     * returning is on refresh state to make the indicator visible
                     * when pull to refresh or manually manipulating the state
                     */
                    refreshing = isRefreshing || isOnRefresh,
                    state = rememberPullRefreshState(
                        refreshing = isRefreshing || isOnRefresh,
                        onRefresh = {}
                    ),
                    backgroundColor = backgroundColor,
                    contentColor = indicatorColor,
                    modifier = Modifier.align(Alignment.Companion.TopCenter).graphicsLayer {
                        // The offset moves the indicator up to 300 px below the top centre and
                        // springs it back to 0 on release.
                        translationY = animatedOffset // Apply the animated offset
                    }
                )

            }
        }
    }
}

/**
 * Uses colorFor to choose between the light and dark content colours, and returns the delegated
 * value as it is at call time.
 */
fun EPaperColors.indicatorColor(colors: EPaperPullDownRefreshBoxColors): Color {
    val color by lazyColor(colors.contentColorLight, colors.contentColorDark)
    return color
}

/**
 * Works like indicatorColor, but chooses between the light and dark background colours for the
 * indicator's circle.
 */
fun EPaperColors.indicatorBackgroundColor(colors: EPaperPullDownRefreshBoxColors): Color {
    val color by lazyColor(colors.indicatorBackgroundColorLight, colors.indicatorBackgroundColorDark)
    return color
}
