/*
 * Queries existing purchases asynchronously, resuming the given Continuation with the outcome.
 */
package sg.com.selsadex.platform.android.iap.purchasequery;

import kotlin.coroutines.Continuation;

public interface PurchaseQuery {

    Object queryPurchases(Continuation continuation);
}
