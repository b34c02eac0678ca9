/*
 * Pull-to-refresh listener for the bookmark list; it holds the activity and layout that the later
 * callbacks reach through it.
 */
package com.ps.bt.activities.phone;

import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class BookmarkListActivity$1
        implements SwipeRefreshLayout.OnRefreshListener
{
    final BookmarkListActivity activity;
    final SwipeRefreshLayout swipeRefreshLayout;

    BookmarkListActivity$1(BookmarkListActivity bookmarkListActivity, SwipeRefreshLayout layout) {
        activity = bookmarkListActivity;
        swipeRefreshLayout = layout;
    }

    // Starts the bookmark sync after a short delay
    public void onRefresh()
    {
        // The sync starts 1500 ms after the pull, through a Handler bound to the current thread's
        // looper.
        new Handler().postDelayed(new BookmarkListActivity$1$1(this), 1500L);
    }
}
