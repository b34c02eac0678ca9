package com.valtalia.enews.util

import android.app.Activity
import analytics.event.DownloadError
import app.article.Issue2
import com.valtalia.bookmark.data.Bookmark
import com.valtalia.bookmark.data.BookmarkType
import com.valtalia.enews.exception.ContentNotFoundException
import com.valtalia.enews.model.IssueDownloadState
import com.valtalia.enews.settings.CCISettingsManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import c9.DownloadListener
import c9.IssueManager
import app.issueview.IssueViewManager
import app.logging.AppLogger
import app.log.AppLog
import j9.ResourceStrings
import java.lang.ref.WeakReference

/**
 * Picks how to open a bookmark from the state IssueManager holds for its issue.
 */
object BookmarkNavigationHelper {

    /**
     * Open bookmark after checking if issue needs download
     * Uses IssueManager as the source of truth for issue state
     */
    fun openBookmarkSafely(
        item: Bookmark,
        activity: Activity,
        packageName: String,
        callback: TaskCallback
    ) {
        // Get the actual issue from IssueManager (source of truth)
        val issue = IssueManager.getInstance().get(item.issueId)
        
        // The null check must stay first so the later branches can read the issue as non-null.
        when {
            issue == null -> {
                // Issue doesn't exist yet - need download
                AppLog.warn(
                    AppLogger.appendLog(
                        "BookmarkNavigationHelper: issue not found in memory for issueId=" + 
                        item.issueId + ", showing download confirmation"
                    )
                )
                showDownloadConfirmationDialog(item, activity, packageName, callback)
            }
            // A null dataState does not match SUSPENDED, so such an issue falls through and opens
            // directly.
            issue.state.getDownloadState() == IssueDownloadState.SUSPENDED -> {
                // Issue exists but is suspended - resume download
                resumeSuspendedDownload(item, activity, packageName, callback)
            }
            else -> {
                // Issue exists and is not suspended - open directly
                openBookmarkIssue(item, issue, activity, packageName, callback)
            }
        }
    }
    
    /**
     * Resume a suspended download and then open the bookmark
     */
    private fun resumeSuspendedDownload(
        bookmark: Bookmark,
        activity: Activity,
        packageName: String,
        callback: TaskCallback
    ) {
        val issueManager = IssueManager.getInstance()
        
        // Add listener to handle download resume and then open bookmark
        val resumeListener = ResumeDownloadListener(bookmark, activity, packageName, callback)
        
        // addListener starts the issue's download again from its stored URL. The bookmark opens
        // when IssueManager reports the issue available.
        issueManager.addListener(bookmark.issueId, resumeListener)
    }

    private fun showDownloadConfirmationDialog(
        bookmark: Bookmark,
        activity: Activity,
        packageName: String,
        callback: TaskCallback
    ) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(ResourceStrings.download)
            .setMessage(ResourceStrings.download_confirmation_message)
            .setPositiveButton(ResourceStrings.download) { _, _ ->
                val articleId = bookmark.articleId
                // When confirmation is enabled and an article id exists, the callback gets the id
                // plus a continuation, and opening waits until the callback runs it. Otherwise the
                // bookmark opens at once, including when the id is null or empty.
                if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().accessControlEnabled &&
                    !articleId.isNullOrEmpty()
                ) {
                    callback.onResult(articleId) {
                        openBookmark(bookmark, activity, packageName, callback)
                    }
                } else {
                    openBookmark(bookmark, activity, packageName, callback)
                }
            }
            .setNegativeButton(ResourceStrings.cancel) { _, _ ->
                // Nothing to do on cancel
            }
            .show()
    }

    /**
     * onCancel is always called on the callback before anything is shown. PAGE bookmarks go to
     * showBookmarkPage, and every other type goes to showBookmarkIssue. The activity is passed
     * only as a WeakReference.
     */
    fun openBookmark(
        bookmark: Bookmark,
        activity: Activity,
        packageName: String,
        callback: TaskCallback
    ) {
        callback.onCancel()
        if (bookmark.type == BookmarkType.PAGE) {
            IssueViewManager.getInstance().showBookmarkPage(
                bookmark.articleId,
                WeakReference(activity),
                packageName + ".activities.bookmarkViewActivity.action.VIEW",
                bookmark.position
            )
        } else {
            IssueViewManager.getInstance().showBookmarkIssue(
                bookmark.articleId,
                WeakReference(activity),
                packageName + ".activities.bookmarkViewActivity.action.VIEW",
                bookmark.position
            )
        }
    }
    
    /**
     * Opens the issue content once it's ready (either already ready or after download)
     */
    fun openBookmarkIssue(
        bookmark: Bookmark,
        issue: Issue2,
        activity: Activity,
        packageName: String,
        callback: TaskCallback
    ) {
        // The position is mapped to a page index and set as the current page before the reader
        // opens, so the reader starts on it.
        if (bookmark.type == BookmarkType.PAGE) {
            val index = issue.findPageIndex(bookmark.position)
            issue.setCurrentPage(index)
            IssueViewManager.getInstance().openIssuePageInReader(
                issue, activity,
                packageName + ".activities.bookmarkViewActivity.action.VIEW"
            )
        } else {
            // If selectPosition cannot find the content, the reader is not opened and the callback
            // gets onFinish instead. Other exceptions propagate.
            try {
                issue.selectPosition(bookmark.position)
                IssueViewManager.getInstance().openBookmarkArticle(
                    bookmark.position,
                    issue,
                    activity,
                    packageName + ".activities.bookmarkViewActivity.action.VIEW"
                )
            } catch (e: ContentNotFoundException) {
                AppLog.error(e, "openBookmarkContent: " + e.message)
                callback.onFinish()
            }
        }
    }
    
    /**
     * Helper class to resume suspended download and open bookmark
     */
    private class ResumeDownloadListener(
        private val bookmark: Bookmark,
        private val activity: Activity,
        private val packageName: String,
        private val callback: TaskCallback
    ) : DownloadListener {
        override fun onProgress(issueId: String, percent: Double) {
            // No action needed
        }

        override fun onBytesProgress(issueId: String, downloadedBytes: Long, totalBytes: Long) {}

        override fun onProgressUpdate(url: String) {}

        override fun onStop(url: String) {}

        override fun onIssueReady(newIssue: Issue2) {}

        override fun onError(url: String, downloadError: DownloadError) {}

        override fun onFinished(issueId: String) {}

        override fun onIssueAvailable(available: Issue2) {
            val issueId = available.issueId
            // The bookmark opens once: the listener, which holds the activity, is let go here.
            (IssueManager.getInstance() as IssueManager).listeners.remove(issueId)
            // Once resumed, get the issue and open
            val issue = IssueManager.getInstance().get(issueId)
            if (issue != null) {
                openBookmarkIssue(bookmark, issue, activity, packageName, callback)
            } else {
                AppLog.warn(
                    AppLogger.appendLog(
                        "BookmarkNavigationHelper: issue still null after resumeDownload for " +
                        "issueId=" + issueId
                    )
                )
            }
        }
        
        override fun onIssueComplete(issue: Issue2) {
            // No action needed
        }
        
        override fun onDownloadFailed(issueId: String, downloadError: DownloadError) {
            // No action needed
        }
    }
}
