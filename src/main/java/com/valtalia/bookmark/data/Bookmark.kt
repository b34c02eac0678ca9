package com.valtalia.bookmark.data

/**
 * A saved place in an issue: the issue, the bookmarked article or page id, and its position
 * (page id or article position the reader opens at).
 */
data class Bookmark(
    val issueId: String,
    val articleId: String?,
    val position: String,
    val type: BookmarkType,
)
