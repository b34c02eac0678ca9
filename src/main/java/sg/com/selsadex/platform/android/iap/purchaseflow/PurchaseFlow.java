package sg.com.selsadex.platform.android.iap.purchaseflow;

import android.app.Activity;

import com.android.billingclient.api.f_2;

import dn.c_2;

import o6.r_2;

import sg.com.selsadex.platform.android.iap.IAPConfig;

public interface PurchaseFlow {

    /**
     * The purchase result is typed Object; the state is exposed separately through
     * getPurchaseState.
     */
    Object launchPurchase(Activity activity, f_2 productDetails, IAPConfig iapconfig, String offerToken, String accountId, c_2 continuation);

    r_2 getPurchaseState();
}
