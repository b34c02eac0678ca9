/*
 * Shows one drawable logo, by default the e-paper share social image, centred on a white strip
 * whose width comes from the caller's modifier.
 */
package sg.com.selsadex.platform.android.epaper.ui.share

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds

@Composable
fun SocialLogo(modifier: Modifier = Modifier, @DrawableRes socialLogo: Int = DrawableIds.ic_epaper_share_social) {
    // The background comes after the caller's modifier, so it is drawn inside any padding the
    // caller adds.
    Column(modifier = modifier.background(Color.White), horizontalAlignment = Alignment.CenterHorizontally) {
        // With 10dp padding on each side of a 12dp image, the strip is 32dp tall; Fit keeps the
        // logo's aspect ratio.
        Image(
            modifier = Modifier.padding(10.dp).height(12.dp),
            painter = painterResource(socialLogo), contentDescription = null,
            contentScale = ContentScale.Fit
        )
    }
}
