/*
 * Draws a rounded Material button whose fill is a linear gradient rather than a flat color. The
 * enabled flag picks one of the two ButtonColors sets for border, background and text, so
 * switching it restyles the whole button at once.
 */
package sg.com.selsadex.platform.android.mysph.login.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import sg.com.selsadex.platform.android.mysph.login.ui.theme.Dimensions

@Composable
fun RoundedCornerButtonFilled(
    text: AnnotatedString,
    style: TextStyle,
    enabledColor: ButtonColors,
    disabledColor: ButtonColors,
    cornerPercentage: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The container is transparent and the padding is zero so the inner gradient Box shows through
    // and reaches the button's edges; the same corner percentage shapes both.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(cornerPercentage),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        border = BorderStroke(
            width = Dimensions.dimen1,
            color = if (enabled) enabledColor.borderColor else disabledColor.borderColor,
        ),
        contentPadding = PaddingValues(),
    ) {
        // By default the gradient runs from the Box's top-left to its bottom-right, through the
        // colors in list order.
        Box(
            Modifier
                .background(
                    brush = Brush.linearGradient(
                        colors = if (enabled) {
                            enabledColor.backgroundColor
                        } else {
                            disabledColor.backgroundColor
                        },
                    ),
                    shape = RoundedCornerShape(cornerPercentage),
                )
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // An explicit color parameter takes precedence over the style's color, so the white
            // set here only shows if the chosen textColor is Color.Unspecified.
            Text(
                text = text,
                color = if (enabled) enabledColor.textColor else disabledColor.textColor,
                style = style.copy(color = Color.White, background = Color.Transparent),
            )
        }
    }
}
