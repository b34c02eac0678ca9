/*
 * Declares how prompt-screen parameters are supplied for setup, verify and per-product purchase
 * flows.
 */
package com.selsadex.flutter.flutter_sph_mobile.ui.iap

import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters

interface IAPScreenConfigProvider {
	fun setupParameters(): PromptScreenParameters

	fun verifyFlowParameters(): PromptScreenParameters

	fun purchaseFlowParameters(
		productId: String,
		productTitle: String,
	): PromptScreenParameters
}
