/*
 * Drawer click handler for app sharing. It broadcasts a SEND_NAVIGATION_TAG event labelled
 * app_sharing, then asks BTUtil to share the app using the store URL and the phone sharing code.
 */
package com.ps.bt.activities.phone;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.ps.bt.util.BTUtil;

class DrawerMainActivity$2
        implements View.OnClickListener
{
    final DrawerMainActivity activity;

    DrawerMainActivity$2(DrawerMainActivity drawerMainActivity) {
        activity = drawerMainActivity;
    }

    public void onClick(View view)
    {
        //For G-TAG MANAGER
        Intent appsharing = new Intent("SEND_NAVIGATION_TAG");
        appsharing.putExtra("LEVEL2","2");
        appsharing.putExtra("CHAPTER", "app_sharing");
        appsharing.putExtra("CLICKNAME","app_sharing");
        appsharing.putExtra("CLICKTYPE","ACTION");
        // LocalBroadcastManager delivers only to receivers registered inside this app.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(appsharing);

        BTUtil.shareApp(activity, BTUtil.BT_PLAY_STORE_URL, BTUtil.BT_PHONE_APP_SHARING_CODE);
    }
}
