/*
 * Renders an e-paper cover button that switches between a pill with a label and a circular looping
 * loader, based on the event returned by buttonState. EPaperCoverButton sets the size, shape and
 * container color, then hands off to EPaperCoverButtonContent. That function shows either the
 * Lottie loader for EPaperEvent.Secondary or EPaperCoverButtonComponent's text and icon row. The
 * container color and the label both depend on isContinueReadingEnabled and isShowContinueReading.
 * The EPaperColors extensions at the end pass a light and dark pair from EPaperCoverButtonColors
 * to lazyColor.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import java.util.Locale
import epaper.ui.state.EPaperCoverButtonData
import epaper.ui.state.EPaperEvent
import provider.coverButtonData
import sg.com.selsadex.platform.android.epaper.events.EventType
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.ui.MiscResIds
import sg.com.selsadex.platform.android.epaper.ui.theme.ColorsProvider
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperColors
import sg.com.selsadex.platform.android.epaper.ui.theme.getEPaperCoverButtonTextStyle

@Composable
fun EPaperCoverButton(
    buttonState: () -> EPaperEvent,
    modifier: Modifier = Modifier,
    locale: Locale = Locale.ENGLISH,
    data: EPaperCoverButtonData = coverButtonData(locale),
    textStyle: TextStyle = getEPaperCoverButtonTextStyle(),
    colors: EPaperCoverButtonColors = EPaperCoverButtonColors(),
    onClick: (EventType, String?) -> Unit = { _, _ -> },
) {
    // isLoading is overwritten from buttonState() on every recomposition, so the remembered value
    // never outlives the current event; it only drives the size and shape choice below.
    var isLoading by remember { mutableStateOf(false) }
    isLoading = buttonState() is EPaperEvent.Secondary
    // While loading the button shrinks to a circle holding the loader animation
    val buttonModifier = if (isLoading) {
        // size(48.dp) fixes width and height alike, giving a square that CircleShape turns into a
        // circle.
        modifier.size(48.dp)
    } else {
        // Only the height is pinned at 48dp here, so the width follows the label row.
        modifier.height(48.dp).heightIn(max = 48.dp)
    }
    val shape = if (isLoading) CircleShape else RoundedCornerShape(40.dp)
    // The click always reports data.buttonText, even when the visible label is
    // continueReadingButtonText.
    Button(
        onClick = { onClick(EventType.COVER_BUTTON_CLICKED, data.buttonText) },
        modifier = buttonModifier,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (data.isContinueReadingEnabled && data.isShowContinueReading) {
                // The continue-reading color is used only when both flags are true, the same test
                // that picks the label in EPaperCoverButtonComponent; every other combination gets
                // the disabled color.
                ColorsProvider.colors.continueReadingCoverButtonContainer(colors)
            } else ColorsProvider.colors.disabledCoverButtonContainerColor(colors),
        ),
        contentPadding = PaddingValues(0.dp),
    ) {
        // Zero contentPadding gives the content the whole button area, which keeps the 20dp loader
        // centred in the 48dp circle; the text row adds its own 28dp horizontal padding instead.
        EPaperCoverButtonContent(
            buttonState = buttonState,
            textStyle = textStyle,
            data = data,
            colors = colors,
            modifier = Modifier,
        )
    }
}

@Composable
fun EPaperCoverButtonContent(
    buttonState: () -> EPaperEvent,
    textStyle: TextStyle,
    data: EPaperCoverButtonData,
    colors: EPaperCoverButtonColors,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // buttonState() is read again here instead of receiving isLoading, so this branch follows
        // the same event the parent used for its shape.
        when (buttonState()) {
            is EPaperEvent.Secondary -> {
                // The composition loads from a raw resource and may be null at first; once loaded
                // it loops for as long as this branch stays composed.
                val composition by rememberLottieComposition(
                    spec = LottieCompositionSpec.RawRes(MiscResIds.loader_without_cancel),
                )
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier.size(20.dp),
                    iterations = LottieConstants.IterateForever,
                )
            }

            else -> {
                EPaperCoverButtonComponent(
                    colors = colors,
                    data = data,
                    buttonTextStyle = textStyle,
                )
            }
        }
    }
}

@Composable
fun EPaperCoverButtonComponent(
    colors: EPaperCoverButtonColors,
    data: EPaperCoverButtonData,
    modifier: Modifier = Modifier,
    buttonTextStyle: TextStyle = getEPaperCoverButtonTextStyle(),
) {
    val continueReading =
        data.isContinueReadingEnabled && data.isShowContinueReading
    // For example, enabled true with show false gives data.buttonText, and only true with true
    // gives the continue-reading text.
    val buttonText = if (continueReading) {
        data.continueReadingButtonText
    } else data.buttonText
    Row(
        modifier = modifier.padding(horizontal = 28.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // uppercase() is locale-invariant, so the locale given to EPaperCoverButton does not
        // affect the casing.
        Text(
            text = buttonText.uppercase(),
            modifier = Modifier.padding(end = 8.dp),
            style = buttonTextStyle,
            color = ColorsProvider.colors.coverButtonTextColor(colors),
        )
        // A null contentDescription marks the icon as decorative, leaving the text as the only
        // accessible label.
        Image(
            painter = painterResource(DrawableIds.ic_read_epaper_icon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(ColorsProvider.colors.coverButtonIconTextColor(colors)),
        )
    }
}

/**
 * Each extension reads a single Color from the delegate that lazyColor returns, picking between one
 * light and dark pair.
 */
fun EPaperColors.continueReadingCoverButtonContainer(colors: EPaperCoverButtonColors): Color {
    val color by lazyColor(colors.continueReadingCoverButtonLight, colors.continueReadingCoverButtonDark)
    return color
}

fun EPaperColors.disabledCoverButtonContainerColor(colors: EPaperCoverButtonColors): Color {
    val color by lazyColor(colors.coverButtonLight, colors.coverButtonDark)
    return color
}

fun EPaperColors.coverButtonIconTextColor(colors: EPaperCoverButtonColors): Color {
    val color by lazyColor(colors.coverButtonIconLight, colors.coverButtonIconDark)
    return color
}

fun EPaperColors.coverButtonTextColor(colors: EPaperCoverButtonColors): Color {
    val color by lazyColor(colors.coverButtonTextLight, colors.coverButtonTextDark)
    return color
}
