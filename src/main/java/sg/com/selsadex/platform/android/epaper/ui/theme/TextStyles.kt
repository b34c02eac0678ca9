@file:JvmName("TextStylesKt")

package sg.com.selsadex.platform.android.epaper.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

    /**
     * A new style object is built on each call.
     */
    @Composable
    fun getEPaperCoverButtonTextStyle(): TextStyle {
        val fontSize = 15.sp
        // Line height 25.5 against size 15 is a ratio of 1.7; change both together.
        val lineHeight = 25.5.sp
        val fontWeight = FontWeight(400)
        // The color is read from the current theme colors, so the style follows theme changes.
        val color = ColorsProvider.colors.tertiaryColorValue
        val fontFamily = montserratRegular
        val ePaperCoverButtonTextStyle = TextStyle(color = color, fontSize = fontSize, fontWeight = fontWeight,
                fontFamily = fontFamily, lineHeight = lineHeight)
        return ePaperCoverButtonTextStyle
    }
