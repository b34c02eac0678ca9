package sg.com.selsadex.platform.android.iap.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

/**
 * Represents the Information of an in-app billing product.
 *
 * An in-app billing product is uniquely identified by its product ID and product
 * type.
 *
 * @property id Unique identifier of the product.
 * @property title The product title as it appears to users on the Google
 *   Play.
 * @property description The product description as it appears to users on the
 *   Google Play.
 * @property productType Product type of the product.
 * @property productInfo Type-specific info of the product. Will be `null` if the
 *   product type is not explicitly supported by this library.
 */
public data class Product internal constructor(
    // ProductDetails fields
    val id: String,
    val title: String,
    val description: String,
    val productType: ProductType,

    // Type-specific details
    val productInfo: ProductInfo?,
) {
    companion object {
        /**
         * The raw productType string is used twice: ProductType.fromValue maps it for the public
         * field, and the string itself chooses which productInfo to build.
         */
        internal fun fromProductDetails(productDetails: ProductDetails): Product = productDetails.run {
            Product(
                id = productId,
                title = title,
                description = description,
                productType = ProductType.fromValue(productType),
                productInfo = when (productType) {
                    // productInfo is null for unsupported types, and also when the matching offer
                    // details are missing from ProductDetails.
                    BillingClient.ProductType.INAPP -> oneTimePurchaseOfferDetails?.let { ProductInfo.OneTimePurchaseProductInfo.fromOfferDetails(it) }
                    BillingClient.ProductType.SUBS -> subscriptionOfferDetails?.let { ProductInfo.SubscriptionProductInfo.fromOfferDetails(it) }
                    else -> null
                },
            )
        }
    }
}
