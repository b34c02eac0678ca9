/*
 * Lazily creates one shared manager and one background downloader and forwards download requests
 * to that downloader. The downloader is built with the shared empty header map, so it takes its
 * headers from the access header provider. Both methods do nothing when no downloader has been
 * created.
 */
package com.valtalia.enews.protocol.http;

import java.util.Collections;

//  Singleton front for the background files downloader
public class FilesDownloadManager {

    //region ========== Attributes==========
    public static FilesBackgroundDownloader backgroundDownloader;

    public static FilesDownloadManager instance;
    //endregion

    //region ========== Instance ==========
    public static FilesDownloadManager getInstance() {
        if (instance == null) {
            FilesBackgroundDownloader backgroundDownloader = new FilesBackgroundDownloader(Collections.<String, String>emptyMap());

            FilesDownloadManager manager = new FilesDownloadManager();
            FilesDownloadManager.backgroundDownloader = backgroundDownloader;
            instance = manager;
        }
        return instance;
    }

    //endregion

    //region ====================Public Methods====================

    public void addDownload(final String fileName, final String url, final boolean priority,
                            final FilesBackgroundDownloader.DownloadNotificationListener listener) {
        if (backgroundDownloader != null) {
            backgroundDownloader.addDownload(fileName, url, priority, listener);
        }
    }

    /**
     * Takes the file out of the queue and drops its listener and URL.
     */
    public void cancelDownload(final String file) {
        if (backgroundDownloader != null) {
            backgroundDownloader.removeDownload(file);
        }
    }

    //endregion
}
