package com.valtalia.enews.protocol.http;

import com.valtalia.enews.util.AppStorage;

import java.io.File;

/**
 * Start-up cleanup of downloads: the temporary files of downloads that an earlier run left
 * unfinished are removed.
 */
public final class DownloadInitializer {

    private DownloadInitializer() {
    }

    public static void cleanup() {
        AppStorage.getInstance().deleteRecursively(new File(AppStorage.getInstance().getTempPath("")));
    }
}
