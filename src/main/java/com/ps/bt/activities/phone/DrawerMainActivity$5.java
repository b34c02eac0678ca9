/*
 * Drawer click handler for settings: it records a settings page view, then configures the shared
 * Settings module and shows its screen.
 */
package com.ps.bt.activities.phone;

import android.view.View;

import com.ps.bt.util.BTUtil;
import com.selsadex.ldapmodule.LDAPSessionManager;
import com.selsadex.module.settings.Settings;

class DrawerMainActivity$5
        implements View.OnClickListener
{
    final DrawerMainActivity activity;

    DrawerMainActivity$5(DrawerMainActivity drawerMainActivity) {
        activity = drawerMainActivity;
    }

    public void onClick(View v)
    {
        this.activity.sendSettingPagePV("28", "settings", "");

        // For setting page
        Settings.getInstance().setDevelopmentMode(false);
        // Development mode is switched off and the three fonts are loaded from their font file
        // paths before the screen is built, so the screen is created with them already in place.
        Settings.getInstance().setActionBarFontType(BTUtil.getFont(activity.getApplicationContext(), "fonts/SourceSerifPro-Semibold.otf"));
        Settings.getInstance().setHeaderFontType(BTUtil.getFont(activity.getApplicationContext(), "fonts/OpenSans-Semibold.ttf"));
        Settings.getInstance().setItemFontType(BTUtil.getFont(activity.getApplicationContext(), "fonts/OpenSans-Regular.ttf"));
        // The current LDAP login status is passed in at the moment the screen is shown.
        Settings.getInstance().showSettingsScreenFromJson(this.activity.getApplicationContext(), activity, LDAPSessionManager.getInstance().getLoginStatus());

    }
}
