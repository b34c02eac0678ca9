/*
 * Groups the cover screen's four text styles into one value and supplies their defaults through a
 * composable factory.
 */
package typography

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import sg.com.selsadex.platform.android.epaper.ui.theme.curatorHeadSemiBold
import sg.com.selsadex.platform.android.epaper.ui.theme.getEPaperCoverButtonTextStyle
import sg.com.selsadex.platform.android.epaper.ui.theme.montserratRegular

/** The cover screen's text styles: the date header's title, subtitle and caption, and the button's label. */
data class EPaperTextStyles(
    val titleTextStyle: TextStyle,
    val subtitleTextStyle: TextStyle,
    val captionTextStyle: TextStyle,
    val buttonTextStyle: TextStyle,
)

object EPaperTextStyleDefaults {
    /**
     * Only font family and size are set on the three header styles, so every other property keeps
     * the TextStyle defaults. The button style is taken whole from getEPaperCoverButtonTextStyle.
     * Each call builds a new value.
     */
    @Composable
    fun textStyles(): EPaperTextStyles = EPaperTextStyles(
        titleTextStyle = TextStyle(fontFamily = curatorHeadSemiBold, fontSize = 24.sp),
        subtitleTextStyle = TextStyle(fontFamily = montserratRegular, fontSize = 14.sp),
        captionTextStyle = TextStyle(fontFamily = montserratRegular, fontSize = 12.sp),
        buttonTextStyle = getEPaperCoverButtonTextStyle(),
    )
}
