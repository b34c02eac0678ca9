package sg.com.selsadex.platform.android.iap.productquery;

import com.android.billingclient.api.f_2;

import dn.c_2;

import java.util.List;

import sg.com.selsadex.platform.android.iap.core.ProductType;

public interface ProductQuery {

    /**
     * One product type applies to every id in the list.
     */
    Object queryProducts(List list, ProductType productType, c_2 continuation);

    f_2 getProductDetails(String productId);
}
