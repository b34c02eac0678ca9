/*
 * Sync listener whose two outcomes are each posted to the activity's UI thread: success reloads
 * the list, and failure logs and stops the spinner.
 */
package com.ps.bt.activities.phone;

import sph.com.bookmarkmodule_android.OnSyncListener;

class BookmarkListActivity$1$1$1
        implements OnSyncListener
{
    final BookmarkListActivity$1$1 runnable;

    BookmarkListActivity$1$1$1(BookmarkListActivity$1$1 syncRunnable) {
        runnable = syncRunnable;
    }

    public void OnSyncSuccessful()
    {
        this.runnable.refresh.activity.runOnUiThread(new BookmarkListActivity$1$1$1$1(this));
    }

    public void OnSyncFailed(String error)
    {
        this.runnable.refresh.activity.runOnUiThread(new BookmarkListActivity$1$1$1$2(this, error));
    }
}
