package com.valtalia.enews.protocol.http;

import app.article.Article;
import app.article.CatalogPage;
import app.article.Issue2;

import analytics.event.DownloadError;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import download.DownloadRegistry;

/**
 * Downloads the files of one issue, a few at a time, in the order its DownloadQueue gives
 * (reshaped when the reader moves to another page or article). Each file is fetched from beside
 * the issue's cciobjects.json into "<issueId>/OPS/" by the shared FilesDownloadManager. When no
 * file is left the issue is complete; the first failed file fails the issue.
 */
public class IssueDownloader implements FilesBackgroundDownloader.DownloadNotificationListener {

    private static final int MAX_FILES_IN_FLIGHT = 3;

    public final Issue2 issue;
    public final Map header;
    public final DownloadQueue queue;
    public final String baseUrl;
    public final Set<String> inFlight = new HashSet<>();
    public volatile boolean running;

    public IssueDownloader(Issue2 issue, Map header) {
        this.issue = issue;
        this.header = header;
        this.queue = new DownloadQueue(issue);
        this.baseUrl = issue.getOriginalUrl().substring(0, issue.getOriginalUrl().lastIndexOf('/') + 1);
    }

    public void setArticleListener(Article article) {
        queue.prioritizeArticle(article);
    }

    public void setPageListener(CatalogPage page) {
        queue.prioritizePage(page);
    }

    public void start() {
        running = true;
        next();
    }

    public void stop() {
        running = false;
        synchronized (inFlight) {
            for (String path : inFlight) {
                FilesDownloadManager.getInstance().cancelDownload(path);
            }
            inFlight.clear();
        }
    }

    private String pathOf(String fileName) {
        return issue.getIssueId() + "/OPS/" + fileName;
    }

    private void next() {
        boolean complete = false;
        synchronized (inFlight) {
            while (running && inFlight.size() < MAX_FILES_IN_FLIGHT) {
                String fileName = queue.nextFileName();
                if (fileName == null) {
                    break;
                }
                inFlight.add(pathOf(fileName));
                FilesDownloadManager.getInstance().addDownload(pathOf(fileName), baseUrl + fileName, false, this);
            }
            if (running && inFlight.isEmpty()) {
                running = false;
                complete = true;
            }
        }
        if (complete) {
            // Reports the pages and articles still waiting in the done queues.
            for (int i = queue.donePages.size() + queue.doneArticles.size(); i > 0; i--) {
                queue.nextFileName();
            }
            ((c9.IssueManager) c9.IssueManager.getInstance()).completeDownload(issue);
        }
    }

    private boolean finish(String path) {
        synchronized (inFlight) {
            return running && inFlight.remove(path);
        }
    }

    private boolean isInFlight(String path) {
        synchronized (inFlight) {
            return running && inFlight.contains(path);
        }
    }

    /**
     * The file is reported before it leaves inFlight, so the issue cannot complete before every
     * file's report has gone out.
     */
    @Override
    public void onDownloadCompleted(String path) {
        if (isInFlight(path)) {
            issue.getState().addDownloadedFiles(1);
            issue.getState().addDownloadedBytes(issue.getFile(path.substring(pathOf("").length())).length());
            DownloadRegistry.fileDownloaded(issue.getIssueId(), path.substring(pathOf("").length()));
            if (finish(path)) {
                next();
            }
        }
    }

    @Override
    public void onDownloadNotModified(String path) {
        onDownloadCompleted(path);
    }

    @Override
    public void onDownloadFailed(String path, HttpFileDownloader.FailedResult failedResult) {
        if (finish(path)) {
            stop();
            ((c9.IssueManager) c9.IssueManager.getInstance()).resumeDownload(issue,
                    new DownloadError("IssueDownloader", "download", failedResult.statusCode, path, failedResult.message));
        }
    }
}
