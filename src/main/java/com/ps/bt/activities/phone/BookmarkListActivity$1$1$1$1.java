/*
 * Runs on the UI thread after a successful bookmark sync. It reloads every bookmark from the
 * bookmark module and wraps them in a new BookmarksAdapter. When both views exist, it attaches the
 * adapter and stops the refresh spinner. It reaches the activity and the layout through the chain
 * of enclosing listeners.
 */
package com.ps.bt.activities.phone;

import android.util.Log;

import com.ps.bt.adapter.BookmarksAdapter;

import sph.com.bookmarkmodule_android.Bookmarks;

class BookmarkListActivity$1$1$1$1
        implements Runnable
{
    final BookmarkListActivity$1$1$1 listener;

    BookmarkListActivity$1$1$1$1(BookmarkListActivity$1$1$1 syncListener) {
        listener = syncListener;
    }

    // Reloads the bookmark list after a successful sync
    public void run()
    {
        this.listener.runnable.refresh.activity.mBookmarks = Bookmarks.getInstance().getAllCognitoBookmarks();
        this.listener.runnable.refresh.activity.mAdapter = new BookmarksAdapter(this.listener.runnable.refresh.activity.getApplicationContext(), this.listener.runnable.refresh.activity.mBookmarks);
        // If either view is null, only the view update is skipped; mBookmarks and mAdapter have
        // already been replaced.
        if((this.listener.runnable.refresh.activity.mBookmarkRecyclerView != null) && (this.listener.runnable.refresh.swipeRefreshLayout != null))
        {
            this.listener.runnable.refresh.activity.mBookmarkRecyclerView.setAdapter(this.listener.runnable.refresh.activity.mAdapter);
            this.listener.runnable.refresh.swipeRefreshLayout.setRefreshing(false);
        }
        else
        {
            Log.e("BookmarkListActivity", "mBookmarkRecyclerView or swipeRefreshLayout is NULL so avoiding refreshing views");
        }
        // The delete menu is re-evaluated in both cases, after the bookmark list has been
        // replaced.
        this.listener.runnable.refresh.activity.toggleDeleteMenuVisibility();
    }
}
