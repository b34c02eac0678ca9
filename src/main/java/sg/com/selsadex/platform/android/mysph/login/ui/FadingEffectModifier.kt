/*
 * Fades a composable's content by masking it with the alpha of a vertical gradient, on top of a
 * uniform alpha for the whole layer.
 */
package sg.com.selsadex.platform.android.mysph.login.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer

@Composable
fun Modifier.fadingEffectModifier(
    alphaValue: Float,
    colors: List<Color>,
): Modifier =
    graphicsLayer {
        alpha = alphaValue
        // Offscreen keeps the DstIn mask within this layer's own pixels; with colors [Transparent,
        // Black] the top fades out and the bottom stays fully visible.
        compositingStrategy = CompositingStrategy.Offscreen
    }
        .drawWithContent {
            drawContent()
            drawRect(
                brush = Brush.verticalGradient(
                    colors = colors,
                ),
                blendMode = BlendMode.DstIn,
            )
        }
