/*
 * Drawer click handler for bookmarks. It broadcasts the Bookmarks navigation tag, hands the
 * bookmark module a context, sends DMP data with the bookmarks label, and then opens
 * BookmarkListActivity.
 */
package com.ps.bt.activities.phone;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.ps.bt.R;

import sph.com.bookmarkmodule_android.Bookmarks;

class DrawerMainActivity$4
        implements View.OnClickListener
{
    final DrawerMainActivity activity;

    DrawerMainActivity$4(DrawerMainActivity drawerMainActivity) {
        activity = drawerMainActivity;
    }

    public void onClick(View v)
    {
        Intent intent = new Intent("SEND_NAVIGATION_TAG");
        intent.putExtra("LEVEL2", "2");
        intent.putExtra("CLICKNAME", "Bookmarks");
        intent.putExtra("CLICKTYPE", "ACTION");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // Set before the list screen opens, using the application context rather than the
        // activity.
        Bookmarks.getInstance().setContext(activity.getApplicationContext());
        activity.sendDMPData(activity.getString(R.string.bookmarks));
        Intent bookmarkIntent = new Intent(activity, BookmarkListActivity.class);
        activity.startActivity(bookmarkIntent);
    }
}
