package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.ProductDetails

/**
 * One pricing phase of a subscription base plan or offer.
 *
 * @property billingPeriod ISO 8601 period, e.g. P1M.
 * @property billingCycleCount cycles the phase lasts (0 for an infinite phase).
 */
data class BillingPhase(
    val priceInfo: Money,
    val billingPeriod: String,
    val billingCycleCount: Int,
    val renewalType: RenewalType,
) {
    enum class RenewalType { AutoRenewing, AutoRenewingLimited, NonRenewing }

    companion object {
        internal fun fromPricingPhase(pricingPhase: ProductDetails.PricingPhase): BillingPhase = pricingPhase.run {
            BillingPhase(
                priceInfo = Money.fromPricingPhase(this),
                billingPeriod = billingPeriod,
                billingCycleCount = billingCycleCount,
                renewalType = when (recurrenceMode) {
                    ProductDetails.RecurrenceMode.INFINITE_RECURRING -> RenewalType.AutoRenewing
                    ProductDetails.RecurrenceMode.FINITE_RECURRING -> RenewalType.AutoRenewingLimited
                    else -> RenewalType.NonRenewing
                },
            )
        }
    }
}
