/*
 * Lays out a shareable picture as a header row, the image and an optional social logo stacked
 * vertically, all sized to the image's width. The painter comes from a remote request when a uri
 * is given, otherwise from a bundled drawable. A SubcomposeLayout measures the header once to
 * learn its height. It then fits the image into the space left over and composes the header again
 * at the image's width. Finally it places the header on top, the image below it and the logo under
 * the image.
 */
package sg.com.selsadex.platform.android.epaper.ui.share

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import extensions.aspectRatio
import extensions.intrinsicAspectRatio
import sg.com.selsadex.platform.android.epaper.ui.R
import sg.com.selsadex.platform.android.epaper.ui.component.EPaperShareHeader

@Composable
fun ImageWithHeader(
    modifier: Modifier = Modifier,
    imageUri: Uri? = null,
    imageLoaded: () -> Unit = {},
    @DrawableRes testImage: Int = R.drawable.epaper_test_cover_small,
    header: @Composable (modifier: Modifier) -> Unit = { EPaperShareHeader(it) },
    @DrawableRes socialLogoDrawable: Int = R.drawable.ic_epaper_share_social,
    showSocialLogo: Boolean = true,
    dateHeaderLineCount: Int = 1,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val context = LocalContext.current
        // The request carries a User-Agent header and skips the memory cache, so each load fetches
        // the image fresh without a crossfade.
        val model = ImageRequest.Builder(LocalContext.current)
            .setHeader("User-Agent", "Android")
            .data(imageUri)
            .crossfade(false)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .build()

        // The async painter is always remembered, and it is dropped only when imageUri is null, so
        // imageLoaded fires only on a successful remote load and never for the test drawable.
        val painter = rememberAsyncImagePainter(model, onState = { state ->
            if (state is AsyncImagePainter.State.Success) {
                imageLoaded()
            }
        }).takeIf { imageUri != null } ?: painterResource(id = testImage)

        SubcomposeLayout(
            modifier = Modifier.background(Color.White)
        ) { constraints ->
            // Falls back to the test image's ratio when the uri gives none
            val imageRatio = imageUri?.aspectRatio(context)
                ?: AppCompatResources.getDrawable(context, testImage)?.intrinsicAspectRatio()
                ?: 1f

            // This slot is never placed; only its height is used, to reserve space above the
            // image.
            val imageHeader = this.subcompose(0) {
                header(Modifier.background(Color.White))
            }.first().measure(constraints)

            // The logo is always measured, even when hidden, but its height counts only when
            // showSocialLogo is true.
            val imageLogo = this.subcompose(3) {
                SocialLogo(socialLogo = socialLogoDrawable)
            }.first().measure(constraints)

            // The image gets whatever height is left, e.g. maxHeight 1000, header 80 and logo 60
            // leave 860; coerceAtLeast stops a negative limit on short screens.
            val imageContentConstraints = Constraints(
                minWidth = 0,
                maxWidth = constraints.maxWidth,
                minHeight = 0,
                maxHeight = (constraints.maxHeight - imageHeader.height - if (showSocialLogo) imageLogo.height else 0).coerceAtLeast(0)
            )
            val imageContent = this.subcompose(1) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(6.dp)
                        .aspectRatio(imageRatio)
                        .background(Color.White),
                    contentScale = ContentScale.Fit
                )
            }.first().measure(imageContentConstraints)

            // Slightly hack: In order to accurately vertical center the lone header wrap text compose
            //
            // Header constraint varies on the header child width
            // and header can't be longer than the image width
            val headerContentConstraints = this.subcompose(2) {
                // Composing the header again at the image's width lets it wrap to that width, so
                // it can be centred above the image.
                header(
                    Modifier
                        .width(imageContent.width.toDp())
                        .background(Color.White)
                )
            }.first().measure(constraints)

            // Header line added padding
            val headerLineAddedHeightPadding = ((dateHeaderLineCount - 1) * imageHeader.height * 0.3).toInt()

            // The width follows the image, so the header and logo are centred relative to it, not
            // to the incoming constraints.
            layout(
                width = imageContent.width,
                height = imageHeader.height + headerLineAddedHeightPadding + imageContent.height + if (showSocialLogo) imageLogo.height else 0
            ) {
                // The header goes at the top; each extra date line adds 30% of the header height
                // below it, e.g. 3 lines with a 100px header add 60px.
                headerContentConstraints.placeRelative(
                    x = (imageContent.width - headerContentConstraints.width) / 2,
                    y = 0
                )
                imageContent.placeRelative(
                    x = 0,
                    y = imageHeader.height + headerLineAddedHeightPadding
                )
                if(showSocialLogo){
                    // The logo sits flush under the image, horizontally centred.
                    imageLogo.placeRelative(
                        x = (imageContent.width - imageLogo.width) / 2,
                        y = imageHeader.height + headerLineAddedHeightPadding + imageContent.height
                    )
                }
            }
        }
    }
}
