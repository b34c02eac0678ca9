/*
 * Runs on the UI thread after a failed sync: it logs the error text and stops the refresh spinner,
 * leaving the current list as it was.
 */
package com.ps.bt.activities.phone;

import android.util.Log;

class BookmarkListActivity$1$1$1$2
        implements Runnable
{
    final BookmarkListActivity$1$1$1 listener;
    final String error;

    BookmarkListActivity$1$1$1$2(BookmarkListActivity$1$1$1 syncListener, String syncError) {
        listener = syncListener;
        error = syncError;
    }

    public void run()
    {
        Log.e("BookmarkListActivity", "Error : " + this.error);
        this.listener.runnable.refresh.swipeRefreshLayout.setRefreshing(false);
    }
}
