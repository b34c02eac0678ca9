/*
 * Shows an image loaded from a URL with Coil's AsyncImage and paints a shimmer brush behind it
 * while it loads. A remembered flag tracks whether the shimmer is still needed. The success and
 * error callbacks clear that flag, which causes a recompose that drops the shimmer background.
 * Outside inspection mode, the flag and the modifier it picks are the only link between the load
 * and the look.
 */
package sg.com.selsadex.platform.android.uikit.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import sg.com.selsadex.platform.android.uikit.R
import app.shimmer.shimmerBrush

// In inspection mode the debug drawable is shown instead of loading the URL.
@Composable
fun UrlImage(
    urlImageData: UrlImageData,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    enableShimmer: Boolean = true,
    shimmer: Brush = shimmerBrush(
        enabled = enableShimmer
    ),
    placeholder: Painter? = null,
    fallback: Painter? = null,
    error: Painter? = null
) {

    // Keyed on the URL, so a new URL resets the flag to enableShimmer and the shimmer returns
    // while the new image loads. Without the key, an earlier finished load would leave the shimmer
    // off.
    val showShimmer = remember(urlImageData.imageUrl) {
        mutableStateOf(enableShimmer)
    }

    if (LocalInspectionMode.current) {
        Image(
            painter = painterResource(id = urlImageData.debugDrawable),
            contentDescription = null,
            modifier = modifier
        )
    } else {
        // The shimmer is a background, so it is visible only where the image and any placeholder
        // draw nothing.
        val finalModifier = if (showShimmer.value) {
            modifier.background(shimmer)
        } else {
            modifier
        }

        AsyncImage(
            model = urlImageData.imageUrl,
            contentDescription = null,
            modifier = finalModifier,
            placeholder = placeholder,
            error = error,
            fallback = fallback,
            onSuccess = {
                showShimmer.value = false
            },
            onError = {
                showShimmer.value = false
            },
            contentScale = contentScale
        )
    }
}

/**
 * Previews run in inspection mode, so only debugDrawable is read and no URL is needed.
 */
@PreviewLightDark
@Composable
private fun UrlImagePreview() {
    UrlImage(
        urlImageData = UrlImageData(debugDrawable = R.drawable.ic_launcher_foreground),
        modifier = Modifier.size(45.dp)
    )
}
