/*
 * Delayed step of a pull-to-refresh that starts a bookmark sync, whose result arrives through
 * BookmarkListActivity$1$1$1.
 */
package com.ps.bt.activities.phone;

import sph.com.bookmarkmodule_android.Bookmarks;

class BookmarkListActivity$1$1
        implements Runnable
{
    final BookmarkListActivity$1 refresh;

    BookmarkListActivity$1$1(BookmarkListActivity$1 refreshListener) {
        refresh = refreshListener;
    }

    public void run()
    {
        Bookmarks.getInstance().syncCognitoData(new BookmarkListActivity$1$1$1(this));
    }
}
