/*
 * Stand-in for Prebid Mobile's BannerAdUnit (the Prebid SDK is not served): a placement and its
 * sizes. No Prebid Server is asked, so fetchDemand adds no bid keywords and completes with NO_BIDS
 * (INVALID_ACCOUNT_ID when no account is set) on the main thread.
 */
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BannerAdUnit {
    private final String configId;
    private final List<int[]> sizes = new ArrayList<>();

    public BannerAdUnit(String configId, int width, int height) {
        this.configId = configId;
        sizes.add(new int[]{width, height});
    }

    public String getConfigId() {
        return configId;
    }

    public void addAdditionalSize(int width, int height) {
        sizes.add(new int[]{width, height});
    }

    public List<int[]> getSizes() {
        return new ArrayList<>(sizes);
    }

    public void fetchDemand(Object adObject, OnCompleteListener listener) {
        ResultCode code = PrebidMobile.getPrebidServerAccountId().isEmpty()
                ? ResultCode.INVALID_ACCOUNT_ID : ResultCode.NO_BIDS;
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(code));
    }
}
