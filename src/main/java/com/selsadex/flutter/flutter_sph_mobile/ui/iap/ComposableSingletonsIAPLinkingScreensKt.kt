/*
 * Holds ready-made composable lambdas for the in-app purchase linking screens: a theme wrapper,
 * the brand logo and the loading indicator.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.iap

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.selsadex.flutter.flutter_sph_mobile.R
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.AppTheme

internal object ComposableSingletonsIAPLinkingScreensKt {
	/**
	 * Wraps the given content in AppTheme, so screens built through this lambda get the app's
	 * colours and typography.
	 */
	val themedContent: @Composable (@Composable () -> Unit) -> Unit = { content ->
		AppTheme { content() }
	}

	val brandLogo: @Composable () -> Unit = {
		Image(
			painter = painterResource(R.drawable.ic_brand_logo),
			contentDescription = stringResource(R.string.brand_logo),
		)
	}

	val loadingIndicator: @Composable () -> Unit = {
		LoadingIndicator()
	}
}
