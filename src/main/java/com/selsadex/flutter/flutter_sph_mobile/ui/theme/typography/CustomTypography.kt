/*
 * Builds the app's Material Typography from four bundled font resources and overrides four text
 * styles. Every style not set here keeps the Material default.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.theme.typography

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.selsadex.flutter.flutter_sph_mobile.R

val LibreCaslonTextBold = FontFamily(Font(R.font.libre_caslon_text_bold))
val PoppinsRegular = FontFamily(Font(R.font.poppins_regular))
val PoppinsMedium = FontFamily(Font(R.font.poppins_medium))
val PoppinsSemiBold = FontFamily(Font(R.font.poppins_semi_bold))

/**
 * Each call builds a new Typography. The named arguments resolve to the Material constructor, not
 * to this no-argument function.
 */
fun Typography() = Typography(
    headlineMedium = TextStyle(
        fontFamily = LibreCaslonTextBold,
        fontSize = 24.sp,
        lineHeight = 31.2.sp,
    ),
    titleMedium = TextStyle(
        fontFamily = PoppinsSemiBold,
        fontSize = 15.sp,
        lineHeight = 24.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = PoppinsRegular,
        fontSize = 15.sp,
        lineHeight = 24.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = PoppinsMedium,
        fontSize = 13.sp,
        lineHeight = 13.sp,
    ),
)
