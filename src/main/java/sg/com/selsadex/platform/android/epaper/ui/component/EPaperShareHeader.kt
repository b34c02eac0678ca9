package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds

/**
 * The header drawn above a shared page: the publication's [logo], a divider, the issue [date]
 * centred (its line count goes to [onDateLineCount]) and a second divider, as the exported JPEG
 * lays them out.
 */
@Composable
fun EPaperShareHeader(
    modifier: Modifier = Modifier,
    date: String = "",
    textStyle: TextStyle? = null,
    onDateLineCount: (Int) -> Unit = {},
    @DrawableRes logo: Int = DrawableIds.ic_epaper_share_logo,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(logo),
            contentDescription = null,
            modifier = Modifier.padding(top = 10.dp).height(24.dp)
        )
        HorizontalDivider(modifier = Modifier.padding(top = 20.dp), color = DIVIDER_COLOR)
        Text(
            text = date,
            style = textStyle ?: TextStyle(color = Color.Black),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            onTextLayout = { onDateLineCount(it.lineCount) }
        )
        HorizontalDivider(color = DIVIDER_COLOR)
    }
}

private val DIVIDER_COLOR = Color(0x1F000000)
