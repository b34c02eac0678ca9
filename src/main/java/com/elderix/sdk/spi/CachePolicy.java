package com.elderix.sdk.spi;

import com.elderix.sdk.fetch.CacheEntry;

import java.io.File;
import java.io.IOException;

/**
 * Strategy interface for cache entry validation and preparation.
 */
public interface CachePolicy {

    /**
     * Waits while the cache entry's file is not yet ready.
     *
     * @param entry The cache entry to await.
     * @throws InterruptedException If the thread is interrupted while waiting.
     */
    void awaitReady(CacheEntry entry) throws InterruptedException;

    /**
     * Returns whether the cache entry is valid and ready to use.
     *
     * @param entry The cache entry to check.
     * @return {@code true} if the entry is valid.
     */
    boolean isValid(CacheEntry entry);

    /**
     * Checks whether the cached file can be reused and resets the entry when its checksum does not match.
     *
     * @param file         The cached file on disk.
     * @param entry        The cache entry to reset if needed.
     * @param content_size The expected content size in bytes.
     * @return {@code true} if the existing cache is still valid.
     * @throws IOException If the file cannot be deleted or recreated.
     */
    boolean checkAndReset(File file, CacheEntry entry, long content_size) throws IOException;
}
