/*
 * Read-only view of one issue's stored download record. It covers the state, the source URL,
 * errors, byte count, download time and whether auto-delete skips the issue.
 */
package n8

import com.valtalia.enews.model.IssueDownloadState

/**
 * Stored download state of one issue (implemented by IssueDataState).
 */
interface IssueState {
    fun getDownloadState(): IssueDownloadState

    fun getOriginalUrl(): String

    fun hasErrors(): Boolean

    val isLockedFromAutoDelete: Boolean

    fun getDownloadedBytes(): Long?

    fun getTimeWhenDownloaded(): Long

    fun getIssueIdentifier(): String

    /**
     * Derived from getDownloadState alone. An issue counts as downloaded only when that state
     * equals DOWNLOADED; any other state gives false.
     */
    val isDownloaded: Boolean
        get() = getDownloadState() == IssueDownloadState.DOWNLOADED
}
