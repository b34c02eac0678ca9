/*
 * Holds one shared composable lambda that draws the quota-exceeded image with a localized content
 * description, so the same instance is reused on every composition.
 */
package com.selsadex.flutter.flutter_sph_mobile.bootstrap

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.selsadex.flutter.flutter_sph_mobile.R

@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletons {
    /**
     * Both image and text are resolved from Compose resources, so this lambda must run inside a
     * composition.
     */
    @Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming")
    internal val `lambda-425248047`: @Composable () -> Unit =
        {
            Image(
                painter = painterResource(R.drawable.ic_quota_exceeded),
                contentDescription =
                    stringResource(
                        R.string.device_limit_logo_content_description
                    ),
                )
        }
}
