package com.elderix.sdk.spi;

/**
 * Triggers a refresh.
 */
public interface Refreshable {
    /**
     * Starts one refresh cycle.
     */
    void refresh();
}
