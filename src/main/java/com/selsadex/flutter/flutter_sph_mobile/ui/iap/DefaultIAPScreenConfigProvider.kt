/*
 * Supplies the prompt-screen configurations for the setup, verify and purchase flows of in-app
 * purchase linking. Setup and purchase share one parameter set, and verify differs only in its
 * login prompt config.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.iap

import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters

class DefaultIAPScreenConfigProvider : IAPScreenConfigProvider {
	/**
	 * Each call builds a fresh PromptScreenParameters from the default config functions.
	 */
	private fun btPromptScreenParameters(): PromptScreenParameters =
		PromptScreenParameters(
			defaultLoginPromptScreenConfig = defaultLoginScreenConfig(),
			defaultLinkPromptScreenConfig = defaultLinkPromptScreenConfig(),
			defaultSuccessPromptScreenConfig = defaultSuccessScreenConfig(),
			defaultErrorPromptScreenConfig = defaultErrorScreenConfig(),
			defaultNetworkErrorPromptScreenConfig = defaultNetworkErrorScreenConfig(),
		)

	override fun setupParameters(): PromptScreenParameters = btPromptScreenParameters()

	/**
	 * Matches the setup parameters except that the login prompt uses the verify-flow config.
	 */
	override fun verifyFlowParameters(): PromptScreenParameters =
		PromptScreenParameters(
			defaultLoginPromptScreenConfig = defaultLoginVerifyFlowScreenConfig(),
			defaultLinkPromptScreenConfig = defaultLinkPromptScreenConfig(),
			defaultSuccessPromptScreenConfig = defaultSuccessScreenConfig(),
			defaultErrorPromptScreenConfig = defaultErrorScreenConfig(),
			defaultNetworkErrorPromptScreenConfig = defaultNetworkErrorScreenConfig(),
		)

	/**
	 * The product arguments do not affect the result, so the purchase flow gets the same
	 * parameters as setup.
	 */
	override fun purchaseFlowParameters(
		productId: String,
		productTitle: String,
	): PromptScreenParameters = btPromptScreenParameters()
}
