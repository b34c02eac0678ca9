/*
 * Starts a billing purchase from an Activity for given ProductDetails, offer token and account id,
 * suspending through a Continuation, and exposes purchase state as a StateFlow that callers can
 * observe.
 */
package sg.com.selsadex.platform.android.iap.purchaseflow;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

import sg.com.selsadex.platform.android.iap.IAPConfig;

public interface PurchaseFlow {

    Object launchPurchase(Activity activity, ProductDetails productDetails, IAPConfig iapconfig, String offerToken, String accountId, Continuation continuation);

    StateFlow getPurchaseState();
}
