package sg.com.selsadex.platform.android.iap.acknowledgepurchase;

import dn.c_2;

import java.util.List;

public interface PurchaseAcknowledger {

    /**
     * The list is raw and the result is typed Object.
     */
    Object acknowledgePurchases(List list, c_2 continuation);
}
