/*
 * Contract for holding one shared IapLinker and feeding user analytics fields into its config,
 * either from a provider or from a single payload.
 */
package com.selsadex.flutter.flutter_sph_mobile.usecase

import com.selsadex.flutter.flutter_sph_mobile.models.UserPayload
import sg.com.selsadex.platform.android.iaplinker.IapLinker

interface IAPLinkerUseCase {
    fun initOnce(iapLinker: IapLinker)
    fun isConfigured(): Boolean
    fun require(): IapLinker
    fun getOrNull(): IapLinker?
    fun clear()
    fun setAnalyticsDataProvider(provider: () -> UserPayload?)
    fun updateAnalyticsByUserPayload(userPayload: UserPayload?)
}
