@file:JvmName("ShimmerBrushKt")

package app.shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

    @Composable
    fun shimmerBrush(
        enabled: Boolean = true,
        targetValue: Int = 1000,
        initialValue: Int = 500,
        angle: Float = 270.0f,
        // There are three default stops, and the first and last use the same colour.
        colors: ImmutableList<Color> = persistentListOf(
            Color.LightGray.copy(alpha = 0.9f),
            Color.White.copy(alpha = 0.9f),
            Color.LightGray.copy(alpha = 0.9f)
        ),
    ): Brush {
        val brush: Brush
        if (enabled) {
            // Progress restarts from 0 up to targetValue + initialValue, each cycle taking
            // targetValue. With the defaults it goes from 0 to 1500.
            val animationProgress = rememberInfiniteTransition("").animateFloat(0.0f, (targetValue + initialValue).toFloat(),
                infiniteRepeatable(tween(targetValue, 0, LinearEasing), RepeatMode.Restart), "")
            // The gradient start trails the end by initialValue on x, and the end's y is angle. At
            // progress 0 with the defaults, start is (-500, 0) and end is (0, 270).
            brush = Brush.linearGradient(colors, Offset(animationProgress.value - initialValue, 0.0f), Offset(animationProgress.value, angle))
        } else {
            // Two identical stops give a flat, unanimated fill when the shimmer is off.
            val colorStops = listOf(Color.Transparent, Color.Transparent)
            brush = Brush.linearGradient(colorStops, Offset.Zero, Offset.Zero)
        }
        return brush
    }
