package com.elderix.sdk.spi;

import com.elderix.sdk.campaign.ResultData;

/**
 * Listener notified with the result data of an operation.
 */
public interface ResultListener {
    /**
     * Called with the result data when the operation succeeds.
     */
    void onSuccess(ResultData resultData);
    void onFailure(ResultData resultData);
}
