/*
 * Shows a loading placeholder for an ePaper cover by stacking a static skeleton image and a
 * shimmer layer in one Box. Both children fill the Box, so the caller's modifier alone sets the
 * placeholder's size.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.shimmer.shimmerBrush
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.ui.StringResIds

/**
 * Skeleton Placeholder to be shown when loading the ePaper Cover.
 *
 * @param shimmer The shimmer brush.
 */
@Composable
fun EPaperCoverShimmerSkeleton(
    modifier: Modifier = Modifier,
    shimmer: Brush = shimmerBrush(),
    contentScale: ContentScale = ContentScale.Fit
) {
    // Box draws its children in the order they are declared, so the shimmer layer comes second and
    // sits on top of the image.
    Box(modifier = modifier) {
        // contentScale applies only to this skeleton image. The content description gives screen
        // readers a loading label.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = DrawableIds.epaper_cover_skeleton_default),
            contentDescription = stringResource(id = StringResIds.epaper_cover_loading),
            contentScale = contentScale,
        )

        // This layer fills the same area as the image, so the shimmer brush paints over all of it,
        // including any transparent parts of the image.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(shimmer),
        )
    }
}
