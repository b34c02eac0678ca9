@file:JvmName("EPaperTypography")

package sg.com.selsadex.platform.android.epaper.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import sg.com.selsadex.platform.android.epaper.ui.FontIds

/**
 * Each family is built once, at class load, from a single font id (normal weight and style).
 */
val openSansBold = FontFamily(Font(FontIds.opensans_bold))

val interSemibold = FontFamily(Font(FontIds.inter_semibold))

val curatorHeadSemiBold = FontFamily(Font(FontIds.curator_head_st_semi_bold))

val montserratRegular = FontFamily(Font(FontIds.montserrat_regular))

val montserratSemibold = FontFamily(Font(FontIds.montserrat_semibold))

// The onboarding buttons' labels.
val buttonLabelFontFamily = montserratSemibold
