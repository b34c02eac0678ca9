/*
 * Drawer click handler for login and logout. With an LDAP session, it tags menu_logout and asks
 * for confirmation in a dialog. Without one, it tags menu_login and starts the LDAP login with the
 * activity as callback.
 */
package com.ps.bt.activities.phone;

import android.view.View;

import com.ps.bt.util.BTUtil;
import com.selsadex.ldapmodule.LDAPSessionManager;
import com.selsadex.ldapmodule.LdapModule;

class DrawerMainActivity$7
        implements View.OnClickListener
{
    final DrawerMainActivity activity;

    DrawerMainActivity$7(DrawerMainActivity drawerMainActivity) {
        activity = drawerMainActivity;
    }

    public void onClick(View v)
    {
        if (LDAPSessionManager.getInstance().getLoginStatus())
        {
            this.activity.sendSettingPageNavigationTag("3", "ACTION", "menu_logout");
            this.activity.showLogoutAlertDialog(this.activity);
        }
        else
        {
            this.activity.sendSettingPageNavigationTag("3", "ACTION", "menu_login");

            // Context and callback are set on the module before login, which then uses the login
            // URL, parameters built from the activity, and the subscription URL.
            LdapModule.getInstance();
            LdapModule.setContext(this.activity);
            LdapModule.getInstance().setLoginCallback(this.activity);
            LdapModule.login(BTUtil.LDAP_LOGIN_URL, BTUtil.setLoginParams(this.activity), BTUtil.ESHOP_LOGIN_SUBSCRIPTION_URL);
        }
    }
}
