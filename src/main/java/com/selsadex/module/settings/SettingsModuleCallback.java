package com.selsadex.module.settings;

import android.app.Activity;

/**
 * The host app's side of the settings module: Settings forwards clicks and toggles here and asks
 * it for login, email and switch state.
 */
public interface SettingsModuleCallback {
	public  void settingItemClicked(int action ,Activity activity, String data);
	public String settingUserEmail();
	public boolean settingLoginStatus();
	public void settingLoginClicked(Activity act);
	public void settingToggleChanged(int actionCode, boolean pStateSwitch);
	public boolean settingSwitchStatus(int actionCode );
}
