/*
 * Links a raw list for a user under an IAP configuration, suspending through the Continuation and
 * possibly throwing IOException.
 */
package sg.com.selsadex.platform.android.iap.linkpurchase;

import kotlin.coroutines.Continuation;

import java.io.IOException;
import java.util.List;

import sg.com.selsadex.platform.android.iap.IAPConfig;

public interface PurchaseLinker {

    Object linkPurchase(String userId, List list, IAPConfig iapconfig, Continuation continuation) throws IOException;
}
