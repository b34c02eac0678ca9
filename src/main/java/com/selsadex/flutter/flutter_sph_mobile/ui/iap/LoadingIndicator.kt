/*
 * Draws a looping Lottie loading animation whose colour and size follow the current theme. The
 * composition loads from a raw resource, and animateLottieCompositionAsState advances its progress
 * forever. A dynamic colour property recolours the animation, and the size is derived from the
 * theme's body text size.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.iap

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import sg.com.selsadex.platform.android.iaplinker.AnimationRes

@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
	// The composition loads asynchronously and stays null until ready, so nothing is drawn at
	// first.
	val composition by rememberLottieComposition(
		LottieCompositionSpec.RawRes(AnimationRes.loading_animation),
	)
	val progress by animateLottieCompositionAsState(
		composition,
		iterations = LottieConstants.IterateForever,
	)
	// The colour is inverted relative to the system theme: dark theme gives black and light theme
	// gives white.
	val color = if (isSystemInDarkTheme()) Color.Black else Color.White
	// Tints every layer of the animation with the theme-dependent color
	val dynamicProperties = rememberLottieDynamicProperties(
		rememberLottieDynamicProperty(LottieProperty.COLOR, color.toArgb(), "**"),
	)
	// Indicator size follows the body text size plus a fixed margin
	val sizeConfig = with(LocalDensity.current) {
		// The sp font size is converted to dp, so the indicator grows with the user's font scale.
		// For example, a bodyLarge of 16sp at scale 1.0 gives 16dp plus 14dp, which is 30dp.
		MaterialTheme.typography.bodyLarge.fontSize.toDp()
	} + 14.dp
	// Progress is passed as a lambda so it is read at draw time rather than recomposing on every
	// frame.
	LottieAnimation(
		composition = composition,
		progress = { progress },
		modifier = modifier.size(sizeConfig),
		dynamicProperties = dynamicProperties,
	)
}
