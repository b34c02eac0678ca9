/*
 * Downloads files in the background, keyed by file name, each with its own URL and completion
 * listener, on a pool of three threads. addDownload records the URL and listener, places the name
 * in a FileDownloadQueue, then submits one FileDownloadTask for whichever name that queue returns
 * next. Request headers fall back to the ones from the access protocol's header provider when the
 * caller supplies none.
 */
package com.valtalia.enews.protocol.http;

import com.valtalia.enews.authentication.CCIAccessProtocolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background downloader for queued files, run on a fixed pool of
 * {@link #MAX_CONCURRENT_DOWNLOADS} threads.
 */
public class FilesBackgroundDownloader {

    private static final int MAX_CONCURRENT_DOWNLOADS = 3;

    public interface DownloadNotificationListener {
        void onDownloadCompleted(String fileName);
        void onDownloadFailed(String fileName, HttpFileDownloader.FailedResult failedResult);
        void onDownloadNotModified(String fileName);
    }

    public Map<String, String> headers;

    public final FileDownloadQueue fileQueue;

    public final HashMap<String, DownloadNotificationListener> listeners = new HashMap<>();

    /**
     * Starts at zero; no method here changes it.
     */
    public final AtomicInteger activeCount;

    public final ExecutorService executor;

    /**
     * Shared with whoever passed it to the first constructor, since that map is stored rather than
     * copied and then changed by addDownload and removeDownload.
     */
    public Map<String, String> urls = new HashMap<>();

    /**
     * addDownload clears it each time, so a stop lasts only until the next download is added.
     */
    public volatile boolean stopped;

    public FilesBackgroundDownloader(Map<String, String> urls, Map<String, String> headers) {

        this.urls = urls;
        this.headers = headers;
        applyDefaultHeaders(headers);

        // The queue starts with every file name already present in urls.
        fileQueue = new FileDownloadQueue(new ArrayList<>(urls.keySet()));

        stopped = false;
        activeCount = new AtomicInteger(0);
        executor = Executors.newFixedThreadPool(MAX_CONCURRENT_DOWNLOADS);
    }

    /**
     * Starts with an empty URL map and an empty queue; files arrive only through addDownload.
     */
    public FilesBackgroundDownloader(Map<String, String> headers) {

        this.headers = headers;
        applyDefaultHeaders(headers);

        fileQueue = new FileDownloadQueue();

        stopped = false;
        activeCount = new AtomicInteger(0);
        executor = Executors.newFixedThreadPool(MAX_CONCURRENT_DOWNLOADS);
    }

    /**
     * Both constructors call it after storing the argument, so either test passing means no caller
     * headers; they are then replaced by the provider's headers, or left unchanged when there is
     * no provider.
     */
    public final void applyDefaultHeaders(final Map<String, String> headers) {
        //  Set headers
        if (this.headers == Collections.<String, String>emptyMap() || headers.isEmpty()) {
            if (CCIAccessProtocolManager.INSTANCE.getHeaderProvider() != null) {
                this.headers = CCIAccessProtocolManager.INSTANCE.getHeaderProvider().getHeaders(null);
            }
        }
    }

    /**
     * A repeated file name replaces its URL and listener. Each call submits at most one task, for
     * whatever name the queue yields, which may not be this file; tasks beyond the three threads
     * wait in the executor's queue.
     */
    public void addDownload(final String fileName, final String url, final boolean priority,
                            final DownloadNotificationListener listener) {

        //  Set url
        urls.put(fileName, url);

        //  Set listener
        listeners.put(fileName, listener);

        fileQueue.addFileIntoQueue(fileName, priority);
        stopped = false;

        HttpFileDownloader fileDownloader = new HttpFileDownloader();

        String nextFileName = fileQueue.nextFileName();
        if (nextFileName != null) {

            FileDownloadTask task = new FileDownloadTask(this, fileDownloader, nextFileName);

            executor.submit(task);
        }
    }

    public void removeDownload(final String fileName) {

        fileQueue.removeFileFromQueue(fileName);

        listeners.remove(fileName);

        urls.remove(fileName);
    }

    /**
     * Only sets the flag; the executor is not shut down and tasks already submitted stay queued.
     */
    public void stop() {
        stopped = true;
    }
}
