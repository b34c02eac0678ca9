package com.elderix.sdk.spi;

import com.elderix.sdk.model.AdModel;

/**
 * Strategy interface deciding whether a new ad model should replace
 * the current one.
 */
public interface ReplacementPolicy {

    /**
     * Evaluate whether {@code model} should replace {@code current}.
     *
     * @param current     the current ad model.
     * @param model       the new ad model.
     * @param resetTime   first time value.
     * @param bufferTime  second time value.
     * @return {@code true} if the new model should be adopted.
     */
    boolean shouldReplace(AdModel current, AdModel model, long resetTime, long bufferTime);
}
