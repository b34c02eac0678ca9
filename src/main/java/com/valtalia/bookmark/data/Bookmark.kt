package com.valtalia.bookmark.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved place in an issue: the issue, the bookmarked article or page id, and its position
 * (page id or article position the reader opens at). A row of the bookmarks table of
 * [com.valtalia.bookmark.BookmarkDatabase]; one row per issue, type and article or page.
 */
@Entity(tableName = "bookmarks")
data class Bookmark(
    val type: BookmarkType,
    val issueId: String,
    val articleId: String?,
    val publicationId: String?,
    val publicationName: String?,
    val timestamp: Long,
    val issueDate: String?,
    val title: String?,
    val month: String?,
    val year: String?,
    val volume: String?,
    val issueKey: String?,
    val imagePath: String?,
    val position: String = articleId ?: "",
    val pageNumber: String? = null,
    val subtitle: String? = null,
    val issueName: String? = null,
    @PrimaryKey val id: String = "$issueId/$type/$articleId",
)
