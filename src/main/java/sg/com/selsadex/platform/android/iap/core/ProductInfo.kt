package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.ProductDetails

/**
 * Type-specific product details for the given product type.
 *
 * Currently, this is only used for Google Play Billing library specific
 * product details
 */
public sealed class ProductInfo {
    /**
     * Represents the details of an in-app product.
     *
     * @property price details of the product.
     */
    public data class OneTimePurchaseProductInfo(
        val price: Money,
    ) : ProductInfo() {
        companion object {
            internal fun fromOfferDetails(offerDetails: ProductDetails.OneTimePurchaseOfferDetails): OneTimePurchaseProductInfo =
                OneTimePurchaseProductInfo(price = Money.fromOfferDetails(offerDetails))
        }
    }

    /**
     * Represents the details of a subscription product.
     *
     * @property basePlans subscription base plans offered.
     */
    public data class SubscriptionProductInfo(
        val basePlans: List<SubscriptionBasePlanInfo>,
    ) : ProductInfo() {
        companion object {
            internal fun fromOfferDetails(offerDetails: List<ProductDetails.SubscriptionOfferDetails>): SubscriptionProductInfo {
                // Offers are grouped by base plan id. Groups with no entry whose offerId is null
                // are dropped by mapNotNull, so basePlans can be shorter than the number of
                // distinct ids, or empty.
                val basePlans =
                    offerDetails
                        .groupBy { it.basePlanId }
                        .values
                        .mapNotNull { SubscriptionBasePlanInfo.fromOfferDetailsList(it) }

                return SubscriptionProductInfo(basePlans = basePlans)
            }
        }
    }
}
