package sg.com.selsadex.platform.android.iap.purchasequery;

import dn.c_2;

public interface PurchaseQuery {

    /**
     * Takes no filter; the continuation is its only argument.
     */
    Object queryPurchases(c_2 continuation);
}
