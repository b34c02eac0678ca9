package com.elderix.sdk.spi;

import android.content.Context;

import com.elderix.sdk.model.AdModel;

/**
 * Strategy interface for dispatching an ad model.
 */
public interface Dispatcher {

    /**
     * Dispatch the given ad model.
     *
     * @param context Context.
     * @param model   The ad model to dispatch.
     */
    void dispatch(Context context, AdModel model);
}
