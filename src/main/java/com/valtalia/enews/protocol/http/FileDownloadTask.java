package com.valtalia.enews.protocol.http;

import com.valtalia.enews.util.AppStorage;

/**
 * Downloads one queued file of a FilesBackgroundDownloader into app storage (the file name is its
 * path there), tells the file's listener, then takes the next name from the queue.
 */
public class FileDownloadTask implements Runnable {

    public final FilesBackgroundDownloader downloader;
    public final HttpFileDownloader fileDownloader;
    public final String fileName;

    public FileDownloadTask(FilesBackgroundDownloader downloader, HttpFileDownloader fileDownloader, String fileName) {
        this.downloader = downloader;
        this.fileDownloader = fileDownloader;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if (downloader.stopped) {
            return;
        }
        String url = downloader.urls.get(fileName);
        FilesBackgroundDownloader.DownloadNotificationListener listener = downloader.listeners.get(fileName);
        // A file removed from the downloader after it was queued is dropped.
        if (url != null) {
            int result = fileDownloader.download(url, downloader.headers, AppStorage.getInstance().getAppFile(fileName));
            if (listener != null) {
                if (result == HttpFileDownloader.COMPLETED) {
                    listener.onDownloadCompleted(fileName);
                } else if (result == HttpFileDownloader.NOT_MODIFIED) {
                    listener.onDownloadNotModified(fileName);
                } else {
                    listener.onDownloadFailed(fileName, fileDownloader.failedResult);
                }
            }
        }
        String next = downloader.fileQueue.nextFileName();
        if (next != null && !downloader.stopped) {
            downloader.executor.submit(new FileDownloadTask(downloader, new HttpFileDownloader(), next));
        }
    }
}
