/*
 * Draws the same back-arrow icon as the first variant, at the given size and with the same
 * description. It is tinted through the top-bar icon colour resolved from the supplied colours. No
 * click handling is attached, so any click behaviour must come from the composable that places it.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.ui.StringResIds
import sg.com.selsadex.platform.android.epaper.ui.theme.ColorsProvider

internal class LeftAlignedIconContent2(
    private val colors: EPaperTopAppBarColors,
    private val iconSize: Dp
) {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(id = DrawableIds.ic_epaper_back_arrow),
            contentDescription = stringResource(id = StringResIds.epaper_back_button_content_description),
            modifier = Modifier.size(iconSize),
            tint = ColorsProvider.colors.resolveTopBarIconColor(colors)
        )
    }
}
