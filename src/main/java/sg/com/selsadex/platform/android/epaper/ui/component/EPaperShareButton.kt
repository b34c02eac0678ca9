package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import sg.com.selsadex.platform.android.epaper.ui.StringResIds

/** A round button of the share pop-up: the icon [imageId] at [size] on [color]; a tap runs [onClick]. */
@Composable
fun EPaperShareButton(
    onClick: () -> Unit,
    color: Color,
    size: Dp,
    @DrawableRes imageId: Int,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.clip(CircleShape).background(color).clickable(onClick = onClick).padding(8.dp)) {
        Image(
            painter = painterResource(imageId),
            contentDescription = stringResource(StringResIds.epaper_share_button_description),
            modifier = Modifier.size(size)
        )
    }
}
