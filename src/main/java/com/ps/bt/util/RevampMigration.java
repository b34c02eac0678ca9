/*
 * Moves a saved login from the old "BT_ANDROID" preferences into LDAPSessionManager. This runs
 * only when the old preferences file exists and the session manager's file does not. The old file
 * is deleted only after a non-empty username and password were copied, so incomplete data is left
 * in place.
 */
package com.ps.bt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsadex.ldapmodule.LDAPSessionManager;

import java.io.File;

public class RevampMigration {

	private static SharedPreferences oldPref = null;
	private static String oldPREF_NAME = "BT_ANDROID";
	private static int PRIVATE_MODE = 0;
    public static void sessionMigrate(Context context) {
		// Both checks use the fixed app data path under /data/data, not a Context lookup.
		File sessFile = new File( "/data/data/"+ context.getPackageName() + "/shared_prefs/" + oldPREF_NAME + ".xml");
		File sesslogin = new File( "/data/data/"+ context.getPackageName()  +"/shared_prefs/LDAPSesionManager.xml");

		if(sessFile.exists() && !sesslogin.exists())
		{
			oldPref = context.getSharedPreferences(oldPREF_NAME, PRIVATE_MODE);
			String username = oldPref.getString("pref_username", "");
			String password = oldPref.getString("pref_password", "");
			if(username.length() > 0 && password.length() > 0)
			{
				LDAPSessionManager.getInstance().setUsername(username);
				LDAPSessionManager.getInstance().setPassword(password);
				sessFile.delete();
			}
		}
	}


}
