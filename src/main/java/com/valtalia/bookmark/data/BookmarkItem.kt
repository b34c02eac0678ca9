package com.valtalia.bookmark.data

/** A row of the bookmark list: a publication name, an article's header or one bookmark. */
data class BookmarkItem(
    val isMoreThanOne: Boolean,
    val articleId: String?,
    val bookmark: Bookmark?,
    val isPublicationName: Boolean,
    val publicationName: String? = null,
    var isHidden: Boolean = false,
    var isRemoved: Boolean = false,
    var isSelectable: Boolean = false,
    var isSelected: Boolean = false,
) {
    val isHeader: Boolean get() = isPublicationName
    val isFooter: Boolean get() = isMoreThanOne
    val headerText: String? get() = publicationName
    val footerText: String? get() = bookmark?.issueDate
}
