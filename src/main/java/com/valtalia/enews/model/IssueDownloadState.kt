package com.valtalia.enews.model

/**
 * Download state of an issue: stored in state.json by its storage value and reported to the
 * administration page (IssueManager.toPublicationsJson) by key and number.
 */
enum class IssueDownloadState(val key: String, val number: Int) {
    DOWNLOADING("downloading", 0),
    SUSPENDED("suspended", 1),
    DOWNLOADED("downloaded", 2),
    FAILED("failed", 3);

    fun getStorageValue(): String = key

    fun getDisplayName(): String = name

    companion object {
        /** An unknown stored value reads as DOWNLOADED, the state a new IssueDataState starts in. */
        @JvmStatic
        fun fromStorageValue(value: String): IssueDownloadState =
            entries.firstOrNull { it.key == value } ?: DOWNLOADED
    }
}
