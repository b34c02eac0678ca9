package com.valtalia.enews.protocol.http;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Order in which FilesBackgroundDownloader takes its files: priority files go to the front, the
 * rest to the back; a name is queued once.
 */
public class FileDownloadQueue {

    public final ArrayDeque<String> files = new ArrayDeque<>();

    public FileDownloadQueue() {
    }

    public FileDownloadQueue(List<String> fileNames) {
        files.addAll(fileNames);
    }

    public synchronized void addFileIntoQueue(String fileName, boolean priority) {
        files.remove(fileName);
        if (priority) {
            files.addFirst(fileName);
        } else {
            files.addLast(fileName);
        }
    }

    /** Takes the next name out of the queue, or null when it is empty. */
    public synchronized String nextFileName() {
        return files.pollFirst();
    }

    public synchronized void removeFileFromQueue(String fileName) {
        files.remove(fileName);
    }
}
