/*
 * Builds the palette for one ThemeColors type. The Material ColorScheme is chosen once, at
 * construction. Each named color is delegated to the inherited lazyColor with a pair of candidate
 * values. Only LIGHT selects lightColors; every other type gets darkColors.
 */
package app.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

import com.ps.bt.bt_flutter.theme.darkColors
import com.ps.bt.bt_flutter.theme.lightColors
import sg.com.selsadex.platform.android.theme.ThemeColors

class AppColors(type: ThemeColors.Type) : ThemeColors(type) {

    val colorScheme: ColorScheme = if (type == ThemeColors.Type.LIGHT){
        lightColors
    } else {
        darkColors
    }

    val primary by lazyColor(
        Color(0xFFEEEEEE),
        Color(0xFF323235)
    )

    val onPrimary by lazyColor(
        Color(0xFFF5F5F5),
        Color(0xFF1C1C1E)
    )

    private val secondary by lazyColor(
        Color.Black,
        Color(0xFFECECEC)
    )

    private val tertiary by lazyColor(
        Color(0xFFCCCCCC),
        Color(0xFF8B8B8B)
    )

    val onSurface by lazyColor(
        Color.Black,
        Color(0xFF2C2C2E)
    )

    /**
     * Both candidates are identical, so surface gets the same shade whichever one lazyColor
     * returns; onSurfaceVariant below is fixed the same way.
     */
    val surface by lazyColor(
        Color(0xFFF5F5F5),
        Color(0xFFF5F5F5)
    )

    val outline by lazyColor(
        Color(0xFF2B2B2B),
        Color(0xFFCCCCCC)
    )

    val onSurfaceVariant by lazyColor(
        Color(0xFF8B8B8B),
        Color(0xFF8B8B8B)
    )
}
