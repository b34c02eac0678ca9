/*
 * Declares a callback receiving a chosen BookmarkItem together with its position.
 */
package com.valtalia.bookmark.view;

import com.valtalia.bookmark.data.BookmarkItem;

public interface BookmarkSelectionListener {
    void onBookmarkSelected(BookmarkItem item, int position);
}
