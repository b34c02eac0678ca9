/*
 * Decides which file of an issue to download next and records which pages and articles have
 * finished. Loose files (the current page's files plus script, style or resource files) are handed
 * out first, then files of pending pages and articles in an order that user navigation reshapes
 * with prioritizeAround. Every name handed out is recorded in queuedFiles so it is never handed
 * out twice, and a file already on disk is marked the same way and skipped. Indices whose files
 * have all been handed out move to a done queue; later nextFileName calls report each done index
 * once all of its files exist on disk.
 */
package com.valtalia.enews.protocol.http;

import com.valtalia.enews.manager.CCIPageManager;
import app.article.Article;
import app.article.CatalogPage;
import app.article.Issue2;

import download.DownloadRegistry;
import download.PendingFilesLookup;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadQueue {

    public final Issue2 issue;
    public final List<CatalogPage> pages;

    /**
     * Checked before any page or article file; each name is popped for good, whether it is handed
     * out or skipped.
     */
    public final ArrayDeque<String> pendingFiles = new ArrayDeque<>();

    // Queue of page indices.
    public final ArrayDeque<Integer> pendingPages = new ArrayDeque<>();
    /**
     * Holds page indices whose files have all been handed out but may still be downloading;
     * drainCompleted removes them once every file exists.
     */
    public final ArrayDeque<Integer> donePages = new ArrayDeque<>();

    // Queue of article indices.
    public final ArrayDeque<Integer> pendingArticles = new ArrayDeque<>();
    public final ArrayDeque<Integer> doneArticles = new ArrayDeque<>();

    // Files already handed out by nextFileName(), so none is handed out twice.
    public final Set<String> queuedFiles = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Changed by the prioritize methods, which compare against these to skip repeat requests for
     * the same focus.
     */
    public volatile CatalogPage currentPage;
    public volatile Article currentArticle;
    // true while pages are downloaded before articles.
    public volatile boolean pagesFirst = true;

    /**
     * Requires at least one downloadable page whose first article exists, since pages.get(0) and
     * getArticles().get(0) would throw otherwise.
     */
    public DownloadQueue(Issue2 issue) {

        this.issue = issue;
        this.pages = issue.getDownloadablePages();

        // Seed the current page's own files
        CatalogPage first = issue.getCurrentPage();
        if (first != null) pendingFiles.addAll(first.getResourceNames());

        // Non-HTML digital issues get the two fixed script and style files; every other issue gets
        // its resource files instead.
        if (!issue.getPageType().equalsIgnoreCase("html") && issue.isDigital()) {
            pendingFiles.add("script.js");
            pendingFiles.add("articleview.css");
        } else {
            for (String resourceFile : issue.getResourceFiles()) {
                pendingFiles.add(resourceFile);
            }
        }

        for (int i = 0; i < pages.size(); i++) {
            pendingPages.addLast(i);
        }
        currentPage = pages.get(0);

        for (int i = 0; i < issue.getArticles().size(); i++) {
            pendingArticles.addLast(i);
        }

        currentArticle = pages.get(0).getArticles().get(0);
    }

    /** Reorder around a specific index so neighbours of that position are downloaded next. */
    public static void prioritizeAround(int index, ArrayDeque<Integer> pendingIndices) {
        synchronized (pendingIndices) {
            int processed = 0;
            int offset = 0;
            while (processed < pendingIndices.size()) {
                if (pendingIndices.remove(index + offset)) {
                    pendingIndices.addLast(index + offset);
                    processed++;
                }
                if (offset != 0 && pendingIndices.remove(index - offset)) {
                    pendingIndices.addLast(index - offset);
                    processed++;
                }
                offset++;
            }
        }
    }

    /**
     * Scan a pending index queue for the first file not yet handed out and not yet on disk.
     * Indices with no such file left are moved out of pendingIndices and into doneIndices.
     */
    public final String findNextFile(ArrayDeque<Integer> pendingIndices, ArrayDeque<Integer> doneIndices, PendingFilesLookup lookup) {
        synchronized (pendingIndices) {
            while (!pendingIndices.isEmpty()) {
                Integer index = pendingIndices.peek();
                Set<String> files = lookup.filesFor(index);

                // Find the first file that needs downloading
                for (String fileName : files) {
                    // add also marks a file that is already on disk, so such a file is never
                    // checked again.
                    if (!queuedFiles.add(fileName)) continue; // already handed out
                    if (!issue.getFile(fileName).exists()) return fileName;
                }

                // Nothing left to hand out — move to done
                pendingIndices.pop();
                synchronized (doneIndices) {
                    doneIndices.addLast(index);
                }
            }
        }
        return null;
    }

    /** Removes the first index whose files all exist on disk and reports it as downloaded. */
    public final void drainCompleted(ArrayDeque<Integer> indices, PendingFilesLookup lookup) {
        Integer completed = null;
        synchronized (indices) {
            for (Iterator<Integer> it = indices.iterator(); it.hasNext(); ) {
                int idx = it.next();
                Set<String> files = lookup.filesFor(idx);
                boolean allExist = true;
                for (String fileName : files) {
                    if (!issue.getFile(fileName).exists()) { allExist = false; break; }
                }
                if (allExist) {
                    it.remove();
                    completed = idx;
                    break;
                }
            }
        }

        if (completed != null) {
            int index = completed;
            // kind 0 looks up articles, any other kind looks up pages
            switch (lookup.kind) {
                case 0:
                    // Article notices use the index as stored; lookup.queue is always this queue
                    // in nextFileName.
                    DownloadRegistry.articleDownloaded(lookup.queue.issue.getIssueId(), index);
                    break;
                default: {
                    DownloadQueue queue = lookup.queue;
                    // The index refers to downloadable pages, so the page is looked up there and
                    // its position in the issue's full page list is what gets reported.
                    DownloadRegistry.pageDownloaded(queue.issue.getIssueId(), queue.issue.getPages().indexOf(queue.pages.get(index)),
                            queue.issue.getState().getProgressPercent());
                    break;
                }
            }
        }
    }

    /**
     * Returns the next name to download, or null when nothing is left to hand out; it marks that
     * name in queuedFiles first, so each call yields a different file.
     */
    public String nextFileName() {

        // Report finished pages and articles before scanning
        drainCompleted(donePages, new PendingFilesLookup(this, 1));
        drainCompleted(doneArticles, new PendingFilesLookup(this, 0));

        // Loose files first
        synchronized (pendingFiles) {
            while (!pendingFiles.isEmpty()) {
                String next = pendingFiles.pop();
                // The name is popped even when it is rejected, so a rejected name is never
                // retried.
                if (queuedFiles.add(next) && !issue.getFile(next).exists()) return next;
            }
        }

        // Two regimes, differing in which queue gets first access:
        //  - pagesFirst: pages before articles
        //  - otherwise: articles before pages
        if (pagesFirst) {
            String url = findNextFile(pendingPages, donePages, new PendingFilesLookup(this, 1));
            if (url != null) return url;
            url = findNextFile(pendingArticles, doneArticles, new PendingFilesLookup(this, 0));
            if (url != null) return url;
        } else {
            String url = findNextFile(pendingArticles, doneArticles, new PendingFilesLookup(this, 0));
            if (url != null) return url;
            url = findNextFile(pendingPages, donePages, new PendingFilesLookup(this, 1));
            if (url != null) return url;
        }

        return null;
    }

    /** The user focused an article: articles download first. */
    public void prioritizeArticle(Article article) {
        pagesFirst = false;
        if (article == currentArticle) return;
        currentArticle = article;
        currentPage = article.getPage();
        prioritizeAround(currentArticle.getIndex(), pendingArticles);
        prioritizeAround(currentPage.getIndex(), pendingPages);
    }

    /** The user navigated to a page: pages download first. */
    public void prioritizePage(CatalogPage page) {
        pagesFirst = true;
        if (page == currentPage) return;
        currentPage = page;
        prioritizeAround(currentPage.getIndex(), pendingPages);

        // Only pages with real articles move the article focus.
        if (CCIPageManager.INSTANCE.pageHasRealArticles(page)) {
            currentArticle = page.getArticles().get(0);
            prioritizeAround(currentArticle.getIndex(), pendingArticles);
        }
    }
}
