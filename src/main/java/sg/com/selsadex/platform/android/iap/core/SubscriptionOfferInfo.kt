package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.ProductDetails

/**
 * Represents the details of a subscription offer.
 *
 * @property token Offer token to be used for purchasing this subscription offer.
 * @property offerId Subscription offer id from Google Play Console.
 * @property basePlanId Subscription base plan id from Google Play Console.
 * @property billingPhases subscription billing phases.
 */
data class SubscriptionOfferInfo(
    val token: String,
    val offerId: String,
    val basePlanId: String,
    val billingPhases: List<BillingPhase>,
) {
    companion object {
        /**
         * Only entries with a non-null offerId may be passed; a null one throws instead of
         * producing an offer. SubscriptionBasePlanInfo partitions those entries out first.
         */
        internal fun fromOfferDetails(offerDetails: ProductDetails.SubscriptionOfferDetails): SubscriptionOfferInfo = offerDetails.run {
            SubscriptionOfferInfo(
                offerId = offerId
                    ?: throw IllegalArgumentException("Offer id for SubscriptionOfferInfo must not be null!"),
                token = offerToken,
                basePlanId = basePlanId,
                billingPhases = pricingPhases.pricingPhaseList.map { BillingPhase.fromPricingPhase(it) },
            )
        }
    }
}
