/*
 * Declares two calls: one passing a Bookmark, one a boolean empty-state flag.
 */
package com.valtalia.bookmark.view;

import com.valtalia.bookmark.data.Bookmark;

public interface BookmarkView {
    void setPageList(Bookmark list);

    void setEmptyState(boolean isEmpty);
}
