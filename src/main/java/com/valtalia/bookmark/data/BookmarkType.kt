package com.valtalia.bookmark.data

/** What a bookmark points at: a page of an issue or an article. */
enum class BookmarkType {
    PAGE,
    ARTICLE,
}
