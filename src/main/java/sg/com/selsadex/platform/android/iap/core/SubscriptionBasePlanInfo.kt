package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.ProductDetails

/**
 * Represents the details of a subscription base plan.
 *
 * @property token Offer token to be used for subscription purchase of this base plan.
 * @property basePlanId Base plan id from Google Play Console.
 * @property offers Subscription offers available on this base plan.
 * @property billingPhases subscription base plan billing phases.
 */
data class SubscriptionBasePlanInfo(
    val token: String,
    val basePlanId: String,
    val offers: List<SubscriptionOfferInfo>,
    val billingPhases: List<BillingPhase>,
) {
    companion object {
        internal fun fromOfferDetailsList(
            offerDetailsList: List<ProductDetails.SubscriptionOfferDetails>,
        ): SubscriptionBasePlanInfo? {
            // Handle empty list
            if (offerDetailsList.isEmpty()) {
                return null
            }

            // Verify that all of the offer details belong to the same base plan id
            val observedBasePlanIds = hashSetOf<String>()
            // filter keeps only the first entry for each new id, so size is the count of distinct
            // base plan ids. Anything other than one throws.
            offerDetailsList.filter { observedBasePlanIds.add(it.basePlanId) }.apply {
                if (size != 1) throw IllegalArgumentException("All offer details must have the same base plan id in a SubscriptionBasePlanInfo")
            }

            // Split into base and offer details, since these two types of offer details should be handled
            // differently
            val offersGroupedByBaseOrNot = offerDetailsList.partition { it.offerId == null }
            // The entry with a null offerId supplies the token and billing phases; without one the
            // whole group yields null. If several exist, only the first is used.
            val baseDetails = offersGroupedByBaseOrNot.first.firstOrNull() ?: return null

            return SubscriptionBasePlanInfo(
                token = baseDetails.offerToken,
                basePlanId = baseDetails.basePlanId,
                offers =
                offersGroupedByBaseOrNot.second.map {
                    SubscriptionOfferInfo.fromOfferDetails(it)
                },
                billingPhases = baseDetails.pricingPhases.pricingPhaseList.map {
                    BillingPhase.fromPricingPhase(it)
                },
            )
        }
    }
}
