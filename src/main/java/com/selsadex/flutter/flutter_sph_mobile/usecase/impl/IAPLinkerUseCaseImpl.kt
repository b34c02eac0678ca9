/*
 * Keeps one process-wide IapLinker in an AtomicReference and pushes user analytics fields into its
 * config. The fields come from one of two paths. A registered provider is called each time the
 * appAnalyticsDataMap lambda runs, while the payload path captures the values once, when the
 * update is made. Once a provider is set, it takes priority over any payload.
 */
package com.selsadex.flutter.flutter_sph_mobile.usecase.impl

import com.selsadex.flutter.flutter_sph_mobile.models.UserPayload
import com.selsadex.flutter.flutter_sph_mobile.usecase.IAPLinkerUseCase
import java.util.concurrent.atomic.AtomicReference
import sg.com.selsadex.platform.android.iaplinker.IapLinker

class IAPLinkerUseCaseImpl : IAPLinkerUseCase {

    private val ref = AtomicReference<IapLinker?>(null)
    @Volatile private var analyticsProvider: (() -> UserPayload?)? = null
    override fun initOnce(iapLinker: IapLinker) {
        // Only the first linker is kept; later calls do nothing until clear() resets the
        // reference.
        ref.compareAndSet(null, iapLinker)
    }

    override fun isConfigured(): Boolean =
        ref.get() != null

    override fun require(): IapLinker =
        ref.get() ?: error("IAPLinker not configured")

    override fun getOrNull(): IapLinker? =
        ref.get()

    override fun clear() {
        ref.set(null)
    }

    override fun setAnalyticsDataProvider(provider: () -> UserPayload?) {
        analyticsProvider = provider
        // Applies only to a linker that is already set. initOnce does not reapply the provider, so
        // it should be set after the linker.
        installAnalyticsData()
    }

    override fun updateAnalyticsByUserPayload(userPayload: UserPayload?) {
        // When a provider exists, the userPayload argument is ignored and the provider is
        // reinstalled instead.
        if (analyticsProvider != null) {
            installAnalyticsData()
            return
        }

        getOrNull()?.updateConfig {
            appAnalyticsDataMap = {
                mapOf(
                    "deviceId" to (userPayload?.deviceId.orEmpty()),
                    "visitorId" to (userPayload?.visitorId.orEmpty()),
                    "visitorCategory" to (userPayload?.visitorCategory.orEmpty()),
                    "svc" to (userPayload?.svc.orEmpty())
                )
            }
        }
    }

    private fun installAnalyticsData() {
        val provider = analyticsProvider ?: return
        getOrNull()?.updateConfig {
            appAnalyticsDataMap = {
                val userPayload = provider()
                mapOf(
                    "deviceId" to (userPayload?.deviceId.orEmpty()),
                    "visitorId" to (userPayload?.visitorId.orEmpty()),
                    "visitorCategory" to (userPayload?.visitorCategory.orEmpty()),
                    "svc" to (userPayload?.svc.orEmpty())
                )
            }
        }
    }
}
