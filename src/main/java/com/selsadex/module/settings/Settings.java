/*
 * A process-wide singleton that links the settings screens to the host app.
 * showSettingsScreenFromJson stores the host's SettingsModuleCallback and starts SettingsListView.
 * The list adapter and the fragment then call the setting* methods, which forward to that
 * callback. While no callback is set, these methods do nothing and return false or an empty
 * string. It also holds a view-update listener, the dev-mode and shown flags, and optional
 * typefaces that the screens apply only when they are not null.
 */
package com.selsadex.module.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

public class Settings {

    private static Settings mSettingsSingleton = null;
    private SettingsModuleCallback settingsModuleCallback;
    private UpdateViewListner UpdateViewListner;
    /**
     * Set from isLogin when the screen is opened; settingLoginStatus asks the callback instead of
     * reading this field.
     */
    public boolean loginStatus = false;
    private boolean devMode = false;

    private boolean setSettingModuleisShown = true;

    /**
     * A null typeface means the screens keep their default font; the adapter checks for null
     * before applying the item and header fonts.
     */
    private Typeface actionBarFontType = null;
    private Typeface headerFontType = null;
    private Typeface itemFontType = null;

    private Settings() {

    }

    public void settingItemClicked(int action,Activity activity, String data) {
        if (settingsModuleCallback != null) {
            settingsModuleCallback.settingItemClicked(action,activity,data);
        }
    }
    /**
     * Returns an empty string when no callback is set, so the logged-in row then shows no email.
     */
    public String settingUserEmail(){
        String result="";
        if (settingsModuleCallback != null) {
            result = settingsModuleCallback.settingUserEmail();
        }
        return result;
    }
    public boolean settingLoginStatus(){
        boolean result=false;
        if (settingsModuleCallback != null) {
            result = settingsModuleCallback.settingLoginStatus();
        }
        return result;
    }
    public void settingLoginClicked(Activity act){
        if (settingsModuleCallback != null) {
            settingsModuleCallback.settingLoginClicked(act);
        }
    }

    public void setUpdateViewListener(UpdateViewListner updateViewListener){
        UpdateViewListner = updateViewListener;
    }

    /**
     * Asks the registered listener to refresh the list; this does nothing until
     * setUpdateViewListener has been called.
     */
    public void settingUpdateListView(){
        if (UpdateViewListner != null) {
            UpdateViewListner.updateView();
        }
    }

    public void settingToggleChanged(int actionCode, boolean pStateSwitch){
        if (settingsModuleCallback != null) {
            settingsModuleCallback.settingToggleChanged(actionCode, pStateSwitch);
        }
    }

    /**
     * Returns false when no callback is set, so the switches then show as off.
     */
    public boolean settingSwitchStatus(int actionCode ){
        boolean result=false;
        if (settingsModuleCallback != null) {
            result = settingsModuleCallback.settingSwitchStatus(actionCode);
        }
        return result;
    }

    /**
     * Creates the instance on the first call; every later call returns the same instance.
     */
    public static Settings getInstance() {
        if (mSettingsSingleton == null)
            mSettingsSingleton = new Settings();

        return mSettingsSingleton;
    }


    /**
     * The callback is stored before the activity starts, so the rows it builds can already query
     * login and switch state. NEW_TASK lets a context that is not an activity start the screen.
     */
    public void showSettingsScreenFromJson(final Context context, SettingsModuleCallback pListener, boolean isLogin) {
        loginStatus = isLogin;
        settingsModuleCallback = pListener;
        Intent intent = new Intent(context, SettingsListView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setDevelopmentMode(boolean boo){
        setDevMode(boo);
    }

    public boolean getDevMode(){
        return devMode;
    }

    private void setDevMode(boolean boo) {
        devMode = boo;
    }

    public void setSettingModuleisShown(boolean status){
        setSettingModuleisShown=status;
    }
    public boolean isSettingModuleisShown(){
        return setSettingModuleisShown;
    }

    public void setActionBarFontType(Typeface actionBarFontType) {
        this.actionBarFontType = actionBarFontType;
    }

    public Typeface getActionBarFontType() {
        return actionBarFontType;
    }

    public void setItemFontType(Typeface itemFontType) {
        this.itemFontType = itemFontType;
    }

    public Typeface getItemFontType() {
        return itemFontType;
    }

    public void setHeaderFontType(Typeface headerFontType) {
        this.headerFontType = headerFontType;
    }

    public Typeface getHeaderFontType() {
        return headerFontType;
    }
}
