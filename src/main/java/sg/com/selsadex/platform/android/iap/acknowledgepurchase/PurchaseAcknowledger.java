package sg.com.selsadex.platform.android.iap.acknowledgepurchase;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface PurchaseAcknowledger {

    /**
     * The list is raw and the result is typed Object.
     */
    Object acknowledgePurchases(List list, Continuation continuation);
}
