package sg.com.selsadex.platform.android.iap.verifypurchase;

import kotlin.coroutines.Continuation;

import java.util.List;

import sg.com.selsadex.platform.android.iap.IAPConfig;

public interface PurchaseVerifier {

    /**
     * Both variants take the same config and user id arguments.
     */
    Object verifyPurchase(IAPConfig iapconfig, String userId, Continuation continuation);

    Object verifyPurchases$accountAccess_release(List list, IAPConfig iapconfig, String userId, Continuation continuation);
}
