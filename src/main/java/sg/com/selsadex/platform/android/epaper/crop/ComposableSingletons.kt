/*
 * Holds fixed composable lambdas for the cropping UI: an OK label, a failure label, an empty
 * placeholder, and tinted back, share and save-to-gallery icons. Each is a val in an object, so it
 * is created once and every use gets the same instance rather than a new lambda.
 */
package sg.com.selsadex.platform.android.epaper.crop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import sg.com.selsadex.platform.android.epaper.EpaperColors
import sg.com.selsadex.platform.android.epaper.EpaperDrawables

internal object ComposableSingletons {
    /**
     * The RowScope receiver lets this fill a row-scoped content slot, such as a button's.
     */
    val okButtonLambda: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    val failedLabelLambda: @Composable () -> Unit = {
        Text("Cropping Failed")
    }

    /**
     * Emits nothing, for slots that need a composable but should show no UI.
     */
    val placeholderLambda: @Composable () -> Unit = {
    }

    /**
     * Unlike the share and download icons, this one paints a drawable resource instead of a
     * material vector.
     */
    val backIconLambda: @Composable () -> Unit = {
        Icon(
            painter =
                painterResource(
                    EpaperDrawables.home_icon_with_tint,
                ),
            contentDescription = "Back",
            tint =
                colorResource(
                    EpaperColors.epaper_pdf_crop_back_button,
                ),
        )
    }

    val shareIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Share,
            contentDescription = "Share cropped image",
            tint =
                colorResource(
                    EpaperColors.epaper_pdf_crop_share_button,
                ),
        )
    }

    val downloadIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = "Save cropped image to gallery",
            tint =
                colorResource(
                    EpaperColors.epaper_pdf_crop_download_button,
                ),
        )
    }
}
