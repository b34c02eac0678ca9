/*
 * Converts a fraction of the screen's dp height or width into Dp, rounded to the nearest whole dp.
 * The argument is a multiplier, so 0.5 of 800 gives 400.dp.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

import android.content.res.Configuration

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlin.math.roundToInt

fun Configuration.getScreenHeightDpPercent(percent: Float): Dp {
    return screenHeightDp.percentageOfDp(percent)
}

fun Configuration.getScreenWidthDpPercent(percent: Float): Dp {
    return screenWidthDp.percentageOfDp(percent)
}

fun Int.percentageOfDp(percentage: Float): Dp {
    return (this * percentage).roundToInt().dp
}
