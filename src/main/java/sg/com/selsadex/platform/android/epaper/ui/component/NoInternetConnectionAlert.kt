/*
 * Draws an alert banner about a missing internet connection, with an icon on the left and a title
 * above a description on the right. Callers may override the modifier, colors, text styles, texts
 * and icon. When they don't, the texts come from string resources, the icon from a drawable
 * resource and the styles from the text style defaults. The banner's background color comes from
 * the ThemeColors extension at the end of the file, which resolves the light and dark background
 * pair held in the passed colors.
 */
package sg.com.selsadex.platform.android.epaper.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import sg.com.selsadex.platform.android.epaper.ui.DrawableIds
import sg.com.selsadex.platform.android.epaper.ui.StringResIds
import sg.com.selsadex.platform.android.epaper.ui.theme.ColorsProvider
import sg.com.selsadex.platform.android.epaper.ui.theme.EPaperTheme
import sg.com.selsadex.platform.android.theme.ThemeColors
import typography.TextStyleDefaults
import androidx.compose.material3.Typography as TextStyles

/**
 * No Internet Connection alert.
 *
 * @param title Title of the alert containing the main description of the problem.
 * @param description Description of the alert containing the details of the problem.
 * @param icon Icon to show next to the title & description.
 */
@Composable
fun NoInternetConnectionAlert(
    modifier: Modifier = Modifier,
    colors: NoInternetConnectionAlertColors = NoInternetConnectionAlertColors(),
    textStyles: TextStyles = TextStyleDefaults.defaultNoInternetConnectionAlertTextStyles(),
    title: String = stringResource(StringResIds.epaper_no_internet_title),
    description: String = stringResource(StringResIds.epaper_no_internet_description),
    icon: Int = DrawableIds.ic_status_error
) {
    EPaperTheme {
        Column {
            // The caller's modifier comes first, then background, fill and padding. Because
            // background is applied before padding, the color also covers the 16dp vertical and
            // 36dp horizontal padding.
            Row(
                modifier = modifier
                    .background(
                        ColorsProvider.colors.alertBackgroundColor(colors),
                    )
                    .fillMaxSize()
                    .padding(vertical = 16.dp, horizontal = 36.dp),
            ) {
                // With a null contentDescription the icon is decorative for accessibility
                // services, so only the two texts are announced.
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                )
                // The 8dp start padding keeps the text block clear of the icon.
                Column(
                    modifier = Modifier.padding(start = 8.dp)
                ) {
                    Text(
                        text = title,
                        style = textStyles.titleLarge,
                    )

                    // The 8dp top padding spaces the description below the title.
                    Text(
                        modifier = Modifier.padding(top = 8.dp),
                        text = description,
                        style = textStyles.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * Picks the alert's background color from the light and dark variants in [colors].
 */
fun ThemeColors.alertBackgroundColor(colors: NoInternetConnectionAlertColors): Color {
    // lazyColor returns a property delegate, and the color is read through it only when
    // backgroundColor is returned, so callers receive a plain Color.
    val backgroundColor by lazyColor(colors.backgroundColorLight, colors.backgroundColorDark)
    return backgroundColor
}
