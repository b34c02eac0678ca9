/*
 * Runs the main screen: a pager of news sections built from the menu feed, plus the callbacks
 * through which the login, settings and PDF modules talk back to the app. onCreate sets up the
 * session and ad modules, wires the drawer buttons, requests the menu feed and opens any article a
 * push asked for; onSuccess then fills the pager. The e-paper gate lets signed-in users straight
 * in and otherwise starts a login, and the ePaperLogin flag carries that request over to
 * loginSuccess. Settings switches go to one stored preference, and the PDF module's page events go
 * out as local broadcasts.
 */
package com.ps.bt.activities.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.parse.ParseInstallation;
import com.ps.bt.R;
import com.ps.bt.activities.SingleArticleDetailActivity;
import com.ps.bt.adapter.PagerSection;
import com.ps.bt.adapter.TitleStripPagerAdapter;
import com.ps.bt.localstorage.BTPreferences;
import com.ps.bt.model.gson.menu.Section;
import com.ps.bt.request.BTFEED;
import com.ps.bt.request.DataHub;
import com.ps.bt.request.OnResponseListener;
import com.ps.bt.util.BTOneSignalPushReceiver;
import com.selsadex.admob.AdMobSingleton;
import com.selsadex.controller.PdfDisplayModuleSingleton;
import com.selsadex.custom.VerifySubscription;
import com.selsadex.custom.VerifyTagging;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.DMPSingleton;
import com.selsadex.ldapmodule.CheckDevicesCallback;
import com.selsadex.ldapmodule.LDAPSessionManager;
import com.selsadex.ldapmodule.LdapModule;
import com.selsadex.ldapmodule.LoginCallback;
import com.selsadex.module.settings.SettingsModuleCallback;

import java.util.ArrayList;

/**
 * The older app's main screen: its drawer holds newsletter, sharing, bookmarks, settings and the
 * login button; its e-paper entry opens the PDF module for signed-in users. Opened by the sponsor splash and by a push tap.
 */
public class DrawerMainActivity extends AppCompatActivity implements LoginCallback, SettingsModuleCallback,
        VerifySubscription, VerifyTagging, CheckDevicesCallback, OnResponseListener {

    /** The settings' manage-devices row: its action code in assets/settings.json. */
    static final int ACTION_CHECK_DEVICES = 2;

    /** A login asked for by the e-paper's gate: once it succeeds the paper opens. */
    private boolean ePaperLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_main);
        // The session manager is set up before any of the many callbacks below call its
        // getInstance.
        LDAPSessionManager.init(getApplicationContext());
        AdMobSingleton.getInstance().setApplicationContext(getApplicationContext());
        findViewById(R.id.drawer_newsletter).setOnClickListener(new DrawerMainActivity$1(this));
        findViewById(R.id.drawer_share).setOnClickListener(new DrawerMainActivity$2(this));
        findViewById(R.id.drawer_bookmarks).setOnClickListener(new DrawerMainActivity$4(this));
        findViewById(R.id.drawer_settings).setOnClickListener(new DrawerMainActivity$5(this));
        findViewById(R.id.drawer_epaper).setOnClickListener(new DrawerMainActivity$6(this));
        findViewById(R.id.drawer_login).setOnClickListener(new DrawerMainActivity$7(this));
        // Saves the push installation in the background; the result goes to the callback passed
        // in.
        ParseInstallation.getCurrentInstallation().saveInBackground(new DrawerMainActivity$3(this));
        // This screen registers for the menu URL's responses before the menu feed is requested.
        DataHub.getInstance().addOnResponseListener(BTUtil.MENU_URL, this);
        DataHub.getInstance().getBTFeed(BTUtil.MENU_URL, this, BTFEED.MENU, false, true);
        // A push tap that starts this screen carries its article in the launching intent.
        openPushArticle(getIntent());
    }

    /** The menu feed's sections, one page each of the pager. */
    @Override
    public void onSuccess(BTFEED response, Object data) {
        ArrayList<PagerSection> pages = new ArrayList<PagerSection>();
        // The data is cast to a list of Section, and each section becomes one page with its name
        // as both title and parent title. Each response replaces the pager's adapter with a new
        // one.
        for (Section section : (ArrayList<Section>) data) {
            PagerSection page = new PagerSection();
            page.sectionId = section.id;
            page.feed = section.feed;
            page.title = section.section;
            page.parentTitle = section.section;
            page.defaultImage = section.metadata.sectionDefaultImage;
            page.viewType = section.viewType;
            pages.add(page);
        }
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new TitleStripPagerAdapter(getSupportFragmentManager(), this, pages));
    }

    @Override
    public void onFail(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to a running instance may carry another push, so it gets the same
        // check as the first.
        super.onNewIntent(intent);
        openPushArticle(intent);
    }

    /** A push's URL opens in the browser when it asks so; else its article opens by id or URL. */
    private void openPushArticle(Intent intent) {
        String articleId = intent.getStringExtra(BTOneSignalPushReceiver.KEY_ARTICLE_ID);
        String url = intent.getStringExtra(BTOneSignalPushReceiver.KEY_URL);
        // Trace: a URL with the browser flag set opens in the browser. An id alone, or an id with
        // a URL, opens the article by id. A URL without the flag opens the article by URL.
        if (url != null && intent.getBooleanExtra(BTOneSignalPushReceiver.KEY_URL_LAUNCH_IN_BROWSER, false)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (articleId != null || url != null) {
            Intent article = new Intent(this, SingleArticleDetailActivity.class);
            // The id wins when both are present, and IS_ARTICLE_ID tells the detail screen which
            // of the two it received.
            article.putExtra(BTUtil.KEY_SINGLE_ARTICLE_URL, articleId != null ? articleId : url);
            article.putExtra("IS_ARTICLE_ID", articleId != null);
            startActivity(article);
        }
    }

    void sendDMPData(String btCode) {
        // The DMP helper is initialised on each send before its instance is used, and the current
        // login status goes along with the code.
        DMPSingleton.init(getApplicationContext());
        DMPSingleton.getInstance().sendData(false, btCode, LDAPSessionManager.getInstance().getLoginStatus());
    }

    void sendSettingPagePV(String level2, String chapter, String subChapter) {
        // A local broadcast, so only receivers inside this app see it. The three extras carry the
        // level-2 id, the chapter and the subchapter.
        Intent intent = new Intent("SEND_PAGE_TAG");
        intent.putExtra("LEVEL2", level2);
        intent.putExtra("CHAPTER", chapter);
        intent.putExtra("SUBCHAPTER", subChapter);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    void sendSettingPageNavigationTag(String level2, String clickType, String clickName) {
        // Same pattern as the page tag, but on SEND_NAVIGATION_TAG with the click type and click
        // name.
        Intent intent = new Intent("SEND_NAVIGATION_TAG");
        intent.putExtra("LEVEL2", level2);
        intent.putExtra("CLICKTYPE", clickType);
        intent.putExtra("CLICKNAME", clickName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    void showLogoutAlertDialog(Activity activity) {
        // Built on the activity passed in, which may be a settings screen rather than this one. OK
        // logs out through the session manager; Cancel only closes the dialog.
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
        // Only a login started by the e-paper gate opens the paper. The flag is cleared first so
        // that a later login does not open it again.
        if (ePaperLogin) {
            ePaperLogin = false;
            allowAccess();
        }
    }

    @Override
    public void loginFail(int status, String resultCode, String message, String aoVisitorId) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void settingItemClicked(int action, Activity activity, String data) {
        // Only the manage-devices row is handled here, and any other action code is ignored. The
        // device's ANDROID_ID identifies this device to the check.
        if (action == ACTION_CHECK_DEVICES) {
            LdapModule.setContext(activity);
            LdapModule.getInstance().setCheckDevicesCallback(this);
            LdapModule.checkDevices(BTUtil.LDAP_CHECK_DEVICES_URL, BTUtil.LDAP_LOGOUT_DEVICE_URL, BTUtil.LDAP_SERVICE_CODE, activity,
                    android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        }
    }

    @Override
    public void checkDeviceSuccess() {
    }

    @Override
    public void checkDeviceFail(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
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
        // Runs a new instance of the listener class the drawer's login button uses, with no view.
        new DrawerMainActivity$7(this).onClick(null);
    }

    @Override
    public void settingToggleChanged(int actionCode, boolean pStateSwitch) {
        // Every toggle writes the one push-notification preference, whatever its action code, and
        // settingSwitchStatus reads that same preference back for every row.
        BTPreferences.getInsance(this).saveBooleanPreference("isPushNotificationEnable", pStateSwitch);
    }

    @Override
    public boolean settingSwitchStatus(int actionCode) {
        return BTPreferences.getInsance(this).getBooleanPreference("isPushNotificationEnable");
    }

    /** The e-paper needs a signed-in user: one is let in, anyone else is asked to log in. */
    @Override
    public void verifyLogin(Activity activity) {
        if (LDAPSessionManager.getInstance().getLoginStatus()) {
            allowAccess();
        } else {
            // The flag is set before the login starts so that loginSuccess knows to open the
            // paper.
            ePaperLogin = true;
            LdapModule.setContext(activity);
            LdapModule.getInstance().setLoginCallback(this);
            LdapModule.login(BTUtil.LDAP_LOGIN_URL, BTUtil.setLoginParams(activity), BTUtil.ESHOP_LOGIN_SUBSCRIPTION_URL);
        }
    }

    @Override
    public void allowAccess() {
        PdfDisplayModuleSingleton.getInstance().userVerifiedSuccessfully();
    }

    @Override
    public void userLoadedCoverPage() {
        // Page events become SEND_PAGE_TAG broadcasts under the PDF level-2 id. The cover gives
        // chapter epaper and subchapter cover.
        sendSettingPagePV(BTUtil.AT_LEVEL2ID_PDF, "epaper", "cover");
    }

    @Override
    public void userLoadPDFDate(String paperTag) {
        sendSettingPagePV(BTUtil.AT_LEVEL2ID_PDF, "epaper", paperTag);
    }

    @Override
    public void userLoadedPDFpage(String paperTag, int page, String pdfLink) {
        // Here the paper tag becomes the chapter and the page number forms the subchapter: page 3
        // of tag X gives X and page_3.
        sendSettingPagePV(BTUtil.AT_LEVEL2ID_PDF, paperTag, "page_" + page);
    }
}
