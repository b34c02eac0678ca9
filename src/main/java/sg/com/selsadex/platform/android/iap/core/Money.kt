package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.ProductDetails

/**
 * Represents a monetary amount in a specified currency.
 *
 * @property amountMicros Price in 1/1,000,000 of the currency base unit.
 * @property currencyCode Currency code for price.
 * @property formattedPrice Formatted price for the payment
 *   currency.
 */
public data class Money(
    val currencyCode: String,
    val amountMicros: Long,
    val formattedPrice: String,
) {
    /**
     * Both factories copy the three price fields unchanged, so amountMicros keeps the micro-unit
     * scale: 1,990,000 means 1.99 in currencyCode.
     */
    companion object {
        internal fun fromOfferDetails(offerDetails: ProductDetails.OneTimePurchaseOfferDetails): Money =
            offerDetails.run {
                Money(
                    currencyCode = priceCurrencyCode,
                    amountMicros = priceAmountMicros,
                    formattedPrice = formattedPrice,
                )
            }

        internal fun fromPricingPhase(pricingPhase: ProductDetails.PricingPhase): Money =
            pricingPhase.run {
                Money(
                    currencyCode = priceCurrencyCode,
                    amountMicros = priceAmountMicros,
                    formattedPrice = formattedPrice,
                )
            }
    }
}
