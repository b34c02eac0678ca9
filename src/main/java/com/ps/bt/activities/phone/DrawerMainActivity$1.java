/*
 * Drawer click handler for the newsletter entry. It first broadcasts a SEND_NAVIGATION_TAG event
 * locally with the newsletter labels, then opens BTUtil.BT_NEWSLETTER_URL with a VIEW intent
 * handled outside the app.
 */
package com.ps.bt.activities.phone;

import android.content.Intent;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.ps.bt.util.BTUtil;

class DrawerMainActivity$1
        implements View.OnClickListener
{
    final DrawerMainActivity activity;

    DrawerMainActivity$1(DrawerMainActivity drawerMainActivity) {
        activity = drawerMainActivity;
    }

    public void onClick(View v)
    {
       //For Newsletter Tag Manager
        Intent slabIntent = new Intent("SEND_NAVIGATION_TAG");
        slabIntent.putExtra("LEVEL2","2");
        slabIntent.putExtra("CHAPTER","Newsletter");
        slabIntent.putExtra("CLICKNAME","Newsletter");
        slabIntent.putExtra("CLICKTYPE","ACTION");
        // The tag goes out before the page is opened, so it is sent even if no app can handle the
        // URL.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(slabIntent);

        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse(BTUtil.BT_NEWSLETTER_URL));
        activity.startActivity(i);
    }
}
