package com.ps.bt.activities.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.parse.ParseInstallation;
import com.ps.bt.R;
import com.selsadex.controller.PdfDisplayModuleSingleton;
import com.selsadex.custom.VerifySubscription;
import com.selsadex.custom.VerifyTagging;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.DMPSingleton;
import com.selsadex.ldapmodule.LDAPSessionManager;
import com.selsadex.ldapmodule.LoginCallback;
import com.selsadex.module.settings.SettingsModuleCallback;

/**
 * The older app's main screen: its drawer holds newsletter, sharing, bookmarks, settings and the
 * login button; its e-paper entry opens the PDF module for signed-in users. Opened by the sponsor splash and by a push tap.
 */
public class DrawerMainActivity extends AppCompatActivity implements LoginCallback, SettingsModuleCallback,
        VerifySubscription, VerifyTagging {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_main);
        findViewById(R.id.drawer_newsletter).setOnClickListener(new DrawerMainActivity$1(this));
        findViewById(R.id.drawer_share).setOnClickListener(new DrawerMainActivity$2(this));
        findViewById(R.id.drawer_bookmarks).setOnClickListener(new DrawerMainActivity$4(this));
        findViewById(R.id.drawer_settings).setOnClickListener(new DrawerMainActivity$5(this));
        findViewById(R.id.drawer_epaper).setOnClickListener(new DrawerMainActivity$6(this));
        findViewById(R.id.drawer_login).setOnClickListener(new DrawerMainActivity$7(this));
        ParseInstallation.getCurrentInstallation().saveInBackground(new DrawerMainActivity$3(this));
    }

    void sendDMPData(String btCode) {
        DMPSingleton.init(getApplicationContext());
        DMPSingleton.getInstance().sendData(false, btCode, LDAPSessionManager.getInstance().getLoginStatus());
    }

    void sendSettingPagePV(String level2, String chapter, String subChapter) {
        Intent intent = new Intent("SEND_PAGE_TAG");
        intent.putExtra("LEVEL2", level2);
        intent.putExtra("CHAPTER", chapter);
        intent.putExtra("SUBCHAPTER", subChapter);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    void sendSettingPageNavigationTag(String level2, String clickType, String clickName) {
        Intent intent = new Intent("SEND_NAVIGATION_TAG");
        intent.putExtra("LEVEL2", level2);
        intent.putExtra("CLICKTYPE", clickType);
        intent.putExtra("CLICKNAME", clickName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    void showLogoutAlertDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Log out?")
                .setPositiveButton(android.R.string.ok, this::onLogoutConfirmed)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        LDAPSessionManager.getInstance().logoutSession();
    }

    @Override
    public void loginSuccess(int status, String resultCode, String message, String aoVisitorId) {
    }

    @Override
    public void loginFail(int status, String resultCode, String message, String aoVisitorId) {
    }

    @Override
    public void settingItemClicked(int action, Activity activity, String data) {
    }

    @Override
    public String settingUserEmail() {
        return LDAPSessionManager.getInstance().getUsername();
    }

    @Override
    public boolean settingLoginStatus() {
        return LDAPSessionManager.getInstance().getLoginStatus();
    }

    @Override
    public void settingLoginClicked(Activity act) {
        new DrawerMainActivity$7(this).onClick(null);
    }

    @Override
    public void settingToggleChanged(int actionCode, boolean pStateSwitch) {
    }

    @Override
    public boolean settingSwitchStatus(int actionCode) {
        return false;
    }

    /** The e-paper needs a signed-in user: one is let in, anyone else is asked to log in. */
    @Override
    public void verifyLogin(Activity activity) {
        if (LDAPSessionManager.getInstance().getLoginStatus()) {
            allowAccess();
        } else {
            new DrawerMainActivity$7(this).onClick(null);
        }
    }

    @Override
    public void allowAccess() {
        PdfDisplayModuleSingleton.getInstance().userVerifiedSuccessfully();
    }

    @Override
    public void userLoadedCoverPage() {
        sendSettingPagePV(BTUtil.AT_LEVEL2ID_PDF, "epaper", "cover");
    }

    @Override
    public void userLoadPDFDate(String paperTag) {
        sendSettingPagePV(BTUtil.AT_LEVEL2ID_PDF, "epaper", paperTag);
    }

    @Override
    public void userLoadedPDFpage(String paperTag, int page, String pdfLink) {
        sendSettingPagePV(BTUtil.AT_LEVEL2ID_PDF, paperTag, "page_" + page);
    }
}
