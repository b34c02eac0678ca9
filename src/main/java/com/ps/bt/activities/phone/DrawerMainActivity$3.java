/*
 * Completion callback for a Parse save that takes no action on either outcome.
 */
package com.ps.bt.activities.phone;

import com.parse.ParseException;
import com.parse.SaveCallback;

class DrawerMainActivity$3
        implements SaveCallback
{
    final DrawerMainActivity activity;

    DrawerMainActivity$3(DrawerMainActivity drawerMainActivity) {
        activity = drawerMainActivity;
    }

    public void done(ParseException e)
    {
    }
}
