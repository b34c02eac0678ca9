/*
 * Defines font families from bundled font resources and the Material3 Typography built from them,
 * which AppTheme hands to MaterialTheme. Each family wraps a single font file, and every style
 * shares platformTextStyle.
 */
package com.ps.bt.bt_flutter.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.ps.bt.bt_flutter.R

val playFairDisplayBold = FontFamily(
    Font(
        R.font.playfair_display_bold
    )
)
val libreCaslonTextBold = FontFamily(
    Font(
        R.font.librecaslontext_regular
    )
)
val publicSansRegular = FontFamily(
    Font(
        R.font.publicsans_regular
    )
)
val publicSansSemiBold = FontFamily(
    Font(
        R.font.publicsans_semibold
    )
)
val lucidaMedium = FontFamily(
    Font(
        R.font.lucida_medium

    )
)
val poppinsMeduim = FontFamily(
    Font(
        R.font.poppins_medium

    )
)

// We disable additional padding for font
val platformTextStyle = PlatformTextStyle(includeFontPadding = false)
/**
 * This function shares the Material3 class's name; the named arguments make the inner call resolve
 * to the Typography constructor instead of recursing. Styles not listed keep Material3 defaults,
 * and each call builds a new instance.
 */
fun Typography() = Typography(
    displayLarge = TextStyle(
        fontSize = 20.sp,
        fontFamily = playFairDisplayBold,
        lineHeight = 25.sp,
        platformStyle = platformTextStyle
    ),
    titleLarge = TextStyle(
        fontSize = 24.sp,
        fontFamily = libreCaslonTextBold,
        lineHeight = 27.5.sp,
        platformStyle = platformTextStyle
    ),
    titleSmall =  TextStyle(
        fontSize = 16.sp,
        fontFamily = libreCaslonTextBold,
        lineHeight = 20.sp,
        platformStyle = platformTextStyle
    ),
    bodyMedium = TextStyle(
        fontSize = 16.sp,
        fontFamily = publicSansRegular,
        lineHeight = 24.sp,
        platformStyle = platformTextStyle
    ),
    bodySmall = TextStyle(
        fontSize = 14.sp,
        fontFamily = libreCaslonTextBold,
        lineHeight = 17.5.sp,
        platformStyle = platformTextStyle
    ),
    labelMedium = TextStyle(
        fontSize = 14.sp,
        fontFamily = publicSansSemiBold,
        platformStyle = platformTextStyle
    ),
)
