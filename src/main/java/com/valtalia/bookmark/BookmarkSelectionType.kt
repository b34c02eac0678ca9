package com.valtalia.bookmark

/** Whether the bookmark list opens a tapped bookmark or selects it for deletion. */
enum class BookmarkSelectionType {
    VIEW,
    SELECT,
}
