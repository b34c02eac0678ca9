/*
 * Queries product details for a list of products of one ProductType, suspending through a
 * Continuation, and serves single ProductDetails lookups by product id.
 */
package sg.com.selsadex.platform.android.iap.productquery;

import com.android.billingclient.api.ProductDetails;

import kotlin.coroutines.Continuation;

import java.util.List;

import sg.com.selsadex.platform.android.iap.core.ProductType;

public interface ProductQuery {

    Object queryProducts(List list, ProductType productType, Continuation continuation);

    ProductDetails getProductDetails(String productId);
}
