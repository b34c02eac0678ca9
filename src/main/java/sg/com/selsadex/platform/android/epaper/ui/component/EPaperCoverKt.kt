package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

import epaper.ui.state.EPaperCoverButtonData
import model.EPaperCoverData
import epaper.ui.state.EPaperEvent

import provider.coverButtonData

import typography.EPaperTextStyleDefaults
import typography.EPaperTextStyles

import java.io.File
import java.util.Locale

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

import sg.com.selsadex.platform.android.epaper.EpaperDrawables
import sg.com.selsadex.platform.android.epaper.EpaperFeatureFlags
import sg.com.selsadex.platform.android.epaper.events.EventType
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.ui.EPaperCoverScreenColors
import sg.com.selsadex.platform.android.epaper.ui.data.ImageState
import sg.com.selsadex.platform.android.epaper.ui.resolveBackgroundColor
import sg.com.selsadex.platform.android.epaper.ui.theme.ColorsProvider
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperTheme

import app.shimmer.shimmerBrush

/**
 * Cover screen of an e-paper issue: the date header, the cover image and the cover button.
 *
 * This composable coordinates multiple concerns:
 * - Shimmer colors chosen by the system dark theme setting
 * - Image loading from [imageUrl] when online or from [imagePath] when offline
 * - Shimmer skeleton while the image is loading or has failed
 * - Preview mode detection via [androidx.compose.ui.platform.LocalInspectionMode]
 *
 * Layout structure:
 * - Full screen background resolved from the theme and [screenColors]
 * - Column containing:
 *   - Date component (title, subtitle and optional caption) at top
 *   - Box with the cover image and the button anchored to its bottom center
 * - Optional download status indicator in the top-end corner, shown when the
 *   `epaper_show_download_state` resource is enabled
 *
 * @param imageUrl Remote image URL; loaded when [isNetworkAvailable] is true.
 * @param imagePath Local file path; loaded when [isNetworkAvailable] is false.
 * @param data [EPaperCoverData] containing title, subtitle and caption text.
 * @param modifier [Modifier] for positioning and sizing this composable in parent layout.
 * @param isNetworkAvailable Whether the image is loaded from imageUrl (online) or imagePath (offline).
 * @param isIssueDownloaded Whether the download status indicator is visible.
 * @param locale [Locale] for the button text.
 * @param screenColors [EPaperCoverScreenColors] used to resolve the background color.
 * @param colors [EPaperCoverColors] for the date texts and the button.
 * @param ePaperCoverButtonData [EPaperCoverButtonData] for button content.
 * @param textStyles [EPaperTextStyles] for typography across all text elements.
 * @param ePaperButtonClicked Invoked when the button is clicked.
 * @param ePaperClicked Invoked when the cover image is tapped.
 * @param onDateComponentClicked Invoked when the date header is tapped.
 * @param buttonState [EPaperEvent] passed to the button; also controls whether the image uses
 *   clickable or tap gesture detection.
 * @param localInspectionDrawable Drawable resource shown as placeholder in Compose Preview mode;
 *   defaults to [DrawableIds.epaper_test_cover].
 *
 * @see EPaperCoverDateComponent
 * @see EPaperCoverShimmerSkeleton
 * @see EPaperCoverButton
 */
@Composable
fun EPaperCover(
    imageUrl: String,
    imagePath: String,
    data: EPaperCoverData,
    modifier: Modifier = Modifier,
    isNetworkAvailable: Boolean = true,
    isIssueDownloaded: Boolean = false,
    locale: Locale = Locale.ENGLISH,
    screenColors: EPaperCoverScreenColors = EPaperCoverScreenColors(),
    colors: EPaperCoverColors = EPaperCoverColors(),
    ePaperCoverButtonData: EPaperCoverButtonData = coverButtonData(locale),
    textStyles: EPaperTextStyles = EPaperTextStyleDefaults.textStyles(),
    ePaperButtonClicked: (EventType, String?) -> Unit = { _, _ -> },
    ePaperClicked: (EventType, String?) -> Unit = { _, _ -> },
    onDateComponentClicked: () -> Unit = {},
    buttonState: EPaperEvent = EPaperEvent.Primary,
    @DrawableRes
    localInspectionDrawable: Int = DrawableIds.epaper_test_cover,
) {
    // The model is either a URL string or a File, so its type is Any; Coil accepts both. When
    // offline the remote URL is never requested.
    val image = if (isNetworkAvailable) imageUrl else File(imagePath)
    // Remembered without a key, so the value survives a change of imageUrl or imagePath until the
    // next onState callback overwrites it. It starts as DEFAULT, which renders like SUCCESS.
    val imageState = remember { mutableStateOf(ImageState.DEFAULT) }
    val isInEditMode = LocalInspectionMode.current
    val painterRequest = ImageRequest.Builder(LocalContext.current)
        .apply {
            // The placeholder is set only in inspection mode, so a Compose Preview shows the
            // drawable instead of an empty box. At runtime the shimmer skeleton covers the loading
            // phase.
            if (isInEditMode) {
                placeholder(localInspectionDrawable)
            }
        }
        .data(image)
        .addHeader("User-Agent", "Android")
        .build()

    // The first and last colors match, so the shimmer gradient is symmetric. Dark theme uses a
    // faint white highlight on translucent black; light theme uses the same gray at two opacities.
    val shimmerBrushColors = if (isSystemInDarkTheme()) {
        persistentListOf(
            Color.Black.copy(alpha = 0.2f),
            Color.White.copy(alpha = 0.3f),
            Color.Black.copy(alpha = 0.2f)
        )
    } else {
        persistentListOf(
            Color.Gray.copy(alpha = 0.2f),
            Color.Gray.copy(alpha = 0.9f),
            Color.Gray.copy(alpha = 0.2f)
        )
    }

    // ColorsProvider.colors reads theme values, so it has to be called inside EPaperTheme
    // rather than before it.
    EPaperTheme {
        val screenTheme = ColorsProvider.colors
        val backgroundColor = resolveBackgroundColor(screenTheme, screenColors)

        Box(
            modifier = modifier
                .fillMaxSize()
                .background(backgroundColor),
            contentAlignment = Alignment.Center
        ) {
            // Wraps its content, so the outer Box's Center alignment centers the whole
            // header-plus-cover group on screen.
            Column(
                modifier = Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Padding is applied before clickable, so the 20dp gap above the date texts does
                // not respond to taps.
                EPaperCoverDateComponent(
                    data = data,
                    textStyles = textStyles,
                    colors = colors,
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .align(Alignment.CenterHorizontally)
                        .clickable { onDateComponentClicked() }
                )

                Box(
                    modifier = Modifier
                        .padding(bottom = 40.dp)
                        .align(Alignment.CenterHorizontally),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Every state other than Loading and Success maps to FAILED, including Empty.
                    // That brings up the skeleton and makes it tappable.
                    SubcomposeAsyncImage(
                        model = painterRequest,
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center),
                        onState = {
                            imageState.value = when (it) {
                                is AsyncImagePainter.State.Loading -> ImageState.LOADING
                                is AsyncImagePainter.State.Success -> ImageState.SUCCESS
                                else -> ImageState.FAILED
                            }
                        },
                    ) {
                        EPaperCoverImageContent(
                            painter = painter,
                            imageState = imageState.value,
                            buttonState = buttonState,
                            shimmerBrushColors = shimmerBrushColors,
                            data = data,
                            ePaperClicked = ePaperClicked
                        )
                    }

                    // Declared after the image in the same Box, so the button is drawn on top of
                    // the cover at its bottom center.
                    EPaperCoverButton(
                        buttonState = { buttonState },
                        modifier = Modifier.align(Alignment.BottomCenter),
                        locale = locale,
                        data = ePaperCoverButtonData,
                        textStyle = textStyles.buttonTextStyle,
                        colors = colors.ePaperCoverButtonColor,
                        onClick = ePaperButtonClicked
                    )
                }
            }

            // The flag only decides whether the icon exists. Download state is shown through
            // alpha, so the 32dp icon stays laid out and invisible while the issue is not
            // downloaded.
            if (booleanResource(EpaperFeatureFlags.epaper_show_download_state)) {
                Image(
                    painter = painterResource(id = EpaperDrawables.ic_epaper_download_status_downloaded),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(16.dp)
                        .size(32.dp)
                        .alpha(
                            if (isIssueDownloaded) 1f else 0f
                        )
                )
            }
        }
    }
}

/**
 * Displays the cover image, or a shimmer skeleton while it is loading or has failed.
 *
 * State-driven rendering:
 * - LOADING or FAILED: Shows [EPaperCoverShimmerSkeleton]; tapping it invokes [ePaperClicked]
 *   only in the FAILED state
 * - Otherwise: Shows the image with a shadow and click handling
 *
 * Aspect ratio handling:
 * - Uses the intrinsic size of the painter's current state painter when available
 * - Falls back to [IMAGE_ONLY_DEFAULT] otherwise
 * - Both skeleton and image use the same aspect ratio
 *
 * Click behavior:
 * - [EPaperEvent.Secondary] button state: tap gesture detection via pointer input
 * - Other button states: standard clickable modifier
 *
 * @param painter [AsyncImagePainter] from Coil; provides the image and its intrinsic size.
 * @param imageState [ImageState] of the image load; controls whether shimmer or image is rendered.
 * @param buttonState [EPaperEvent]; controls the click detection strategy.
 * @param shimmerBrushColors Colors of the shimmer brush used for the skeleton.
 * @param data [EPaperCoverData] cover metadata (subtitle used as content description).
 * @param ePaperClicked Invoked when the image is tapped.
 * @param modifier Optional [Modifier] applied before skeleton/image modifiers.
 *
 * @see EPaperCoverShimmerSkeleton
 */
@Composable
fun EPaperCoverImageContent(
    painter: AsyncImagePainter,
    imageState: ImageState,
    buttonState: EPaperEvent,
    shimmerBrushColors: ImmutableList<Color>,
    data: EPaperCoverData,
    ePaperClicked: (EventType, String?) -> Unit,
    modifier: Modifier = Modifier
) {
    // This is null when the current state holds no painter, for example while loading without a
    // placeholder. In that case the fallback ratio is used.
    val statePainter = painter.state.painter
    val fallbackRatio = IMAGE_ONLY_DEFAULT

    // The ratio is width over height. A 1000×1500 cover gives 0.667. The skeleton and the image
    // use the same value, so the layout keeps its size when loading finishes.
    val aspectRatio = if (statePainter != null) {
        statePainter.intrinsicSize.width / statePainter.intrinsicSize.height
    } else {
        fallbackRatio
    }

    // DEFAULT and SUCCESS both take this branch, so the image is composed before the first state
    // callback arrives.
    if (imageState != ImageState.LOADING && imageState != ImageState.FAILED) {
        // Padding comes first, so the shadow and the tap area cover only the image and not the
        // 20dp margin around it.
        val ePaperModifier: Modifier = modifier
            .padding(20.dp)
            .height(IntrinsicSize.Max)
            .aspectRatio(aspectRatio)
            .shadow(8.dp)
            .then(
                if (buttonState is EPaperEvent.Secondary) {
                    // Keyed on the callback, so the gesture block restarts when a new handler is
                    // passed and keeps running across other recompositions.
                    Modifier.pointerInput(key1 = ePaperClicked) {
                        detectTapGestures(
                            onTap = {
                                ePaperClicked(
                                    EventType.EPAPER_COVER_CLICKED,
                                    null
                                )
                            }
                        )
                    }
                } else {
                    // clickable adds a ripple indication and click semantics for accessibility.
                    // The detectTapGestures branch above adds neither.
                    Modifier.clickable {
                        ePaperClicked(
                            EventType.EPAPER_COVER_CLICKED,
                            null
                        )
                    }
                }
            )

        Image(
            painter = painter,
            contentDescription = data.subtitle,
            modifier = ePaperModifier
        )
    } else {
        // The skeleton is clickable in both LOADING and FAILED, so taps are consumed during
        // loading even though only FAILED reports them.
        EPaperCoverShimmerSkeleton(
            modifier = modifier
                .padding(20.dp)
                .height(IntrinsicSize.Max)
                .aspectRatio(aspectRatio)
                .clickable {
                    // A tap on a failed load reports the same event as a tap on the image, which
                    // lets the caller react, for example by retrying.
                    if (imageState == ImageState.FAILED) {
                        ePaperClicked(
                            EventType.EPAPER_COVER_CLICKED,
                            null
                        )
                    }
                },
            shimmer = shimmerBrush(colors = shimmerBrushColors)
        )
    }
}

@Composable
fun EPaperCoverDateComponent(
    data: EPaperCoverData,
    textStyles: EPaperTextStyles,
    colors: EPaperCoverColors,
    modifier: Modifier = Modifier
) {
    // Start alignment is overridden per child. Each Text centers itself horizontally.
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        Text(
            text = data.title,
            color = ColorsProvider.colors.getTitleColor(colors = colors),
            style = textStyles.titleTextStyle,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .wrapContentWidth()
        )

        Text(
            text = data.subtitle, modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 3.dp)
                .wrapContentWidth(),
            color = ColorsProvider.colors.getSubtitleColor(colors = colors),
            style = textStyles.subtitleTextStyle,
            textAlign = TextAlign.Center
        )

        // An empty caption is skipped entirely, so it adds no extra 3dp gap below the subtitle.
        if (data.caption.isNotEmpty()) {
            Text(
                text = data.caption, modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 3.dp)
                    .wrapContentWidth(),
                color = ColorsProvider.colors.getCaptionColor(colors = colors),
                style = textStyles.captionTextStyle,
                textAlign = TextAlign.Center
            )
        }
    }

}

/** Caption color resolved by the theme from the caption colors in [colors]. */
fun EPaperColors.getCaptionColor(colors: EPaperCoverColors): Color {
    // The delegate is read once here, so the returned Color is the value resolved at call time for
    // the theme's light or dark choice.
    val captionColor by lazyColor(colors.ePaperTitleCustomTextColorLight, colors.ePaperTitleCustomTextColorDark)
    return captionColor
}

/** Subtitle color resolved by the theme from the subtitle colors in [colors]. */
fun EPaperColors.getSubtitleColor(colors: EPaperCoverColors): Color {
    val subtitleColor by lazyColor(colors.ePaperTitleDateTextColorLight, colors.ePaperTitleDateTextColorDark)
    return subtitleColor
}

/** Title color resolved by the theme from the title colors in [colors]. */
fun EPaperColors.getTitleColor(colors: EPaperCoverColors): Color {
    val titleColor by lazyColor(colors.ePaperTitleDayOfWeekTextColorLight, colors.ePaperTitleDayOfWeekTextColorDark)
    return titleColor
}

/** Aspect ratio used when the painter has no intrinsic size to take it from. */
private const val IMAGE_ONLY_DEFAULT = 0.6775568f
