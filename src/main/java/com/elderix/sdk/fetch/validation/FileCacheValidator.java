/*
 * Checks cached files against their checksums; legacy mode turns on the wait-for-writer loop and
 * turns off reuse in checkAndReset.
 */
package com.elderix.sdk.fetch.validation;

import com.elderix.sdk.config.AppConfig;
import com.elderix.sdk.fetch.CacheEntry;
import com.elderix.sdk.spi.CachePolicy;
import com.elderix.sdk.util.CdnConfig;
import com.elderix.sdk.util.FileChecksum;

import java.io.File;
import java.io.IOException;

public class FileCacheValidator implements CachePolicy {

    @Override
    public void awaitReady(CacheEntry entry) throws InterruptedException {
        if (AppConfig.legacyMode) {
            // Polls every 500 ms only while the checksum fails and the file was modified within
            // the last 3 seconds, taken as a sign it is still being written; a missing or older
            // file returns at once.
            while (!FileChecksum.verify(entry.getPath(), entry.getChecksum()))
            {
                File tmpCacheFile = new File(entry.getPath());
                if (tmpCacheFile != null && tmpCacheFile.exists() && System.currentTimeMillis() - tmpCacheFile.lastModified() < 3000L) {
                    Thread.sleep(500);
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public boolean isValid(CacheEntry entry) {
        return entry != null &&
                entry.getPath() != null &&
                FileChecksum.verify(entry.getPath(), entry.getChecksum());
    }

    @Override
    public boolean checkAndReset(File file, CacheEntry entry, long size) throws IOException {
        if (AppConfig.legacyMode) return false;
        if (entry.getSize() != size) return false;

        boolean redownloadFile = false;

        // A null checksum skips verification and the file is reused; a mismatch truncates the
        // given file to empty, zeroes the entry size and returns false.
        if (entry.getChecksum() != null && !entry.getChecksum().equals(CdnConfig.computeChecksum(entry.getPath()))) {
            redownloadFile = true;
        }

        if (redownloadFile) {
            file.delete();
            file.createNewFile();
            entry.setSize(0);
        }

        return !redownloadFile;
    }
}
