package com.elderix.sdk.spi;

/**
 * Internal contract for objects that have a TTL (time-to-live) window.
 */
public interface Expirable {

    /**
     * Reset the TTL window.
     */
    void reset();

    /**
     * @param current_time time in milliseconds.
     * @return {@code true} if expired at the given time.
     */
    boolean isExpired(long current_time);

    /**
     * @return the interval in milliseconds.
     */
    long getInterval();

    /**
     * @return the key that identifies this TTL.
     */
    String getKey();
}
