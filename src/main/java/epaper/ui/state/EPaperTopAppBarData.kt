package epaper.ui.state

import androidx.annotation.DrawableRes
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.Locale
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.ui.component.EPaperTopAppBarColors

/** What the e-paper top bar shows: its locale, colours, icon size, the optional icons and its title. */
data class EPaperTopAppBarData(
    val locale: Locale = Locale.ENGLISH,
    val colors: EPaperTopAppBarColors = EPaperTopAppBarColors(),
    val iconSize: Dp = 24.dp,
    val isTileViewEnabled: Boolean = false,
    val isAdditionalButtonEnabled: Boolean = false,
    @DrawableRes val additionalButtonIcon: Int = DrawableIds.ic_epaper_settings,
    val isShowBackButton: Boolean = true,
    val isCalendarViewEnabled: Boolean = true,
    val title: String? = null,
    val textStyle: TextStyle = TextStyle.Default,
)
