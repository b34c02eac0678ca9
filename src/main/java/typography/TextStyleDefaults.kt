/*
 * Supplies the no-internet alert's typography as a Material 3 Typography.
 */
package typography

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import sg.com.selsadex.platform.android.epaper.ui.theme.montserratRegular
import sg.com.selsadex.platform.android.epaper.ui.theme.montserratSemibold

/**
 * Only titleLarge and bodySmall are set; every other role keeps the Typography constructor's
 * defaults. Each call builds a new instance.
 */
object TextStyleDefaults {
    /** The no-internet alert's title and description. */
    fun defaultNoInternetConnectionAlertTextStyles(): Typography = Typography(
        titleLarge = TextStyle(fontFamily = montserratSemibold, fontSize = 16.sp),
        bodySmall = TextStyle(fontFamily = montserratRegular, fontSize = 14.sp),
    )
}
