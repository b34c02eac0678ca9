/*
 * Turns local broadcasts from the app into analytics tag calls on a shared ATInternetHelper. init
 * sets up the helper, resets the visitor to category "1" with an empty id, and registers one
 * receiver for seven action names. Each broadcast is routed by its action to a handler that reads
 * the intent's extras, pushes them into the helper through setters or call arguments, and asks it
 * to send. Visitor category and id live in this singleton between broadcasts, so a login or logout
 * broadcast changes every later list or page tag. init must run before any broadcast is handled
 * and before setLotameId.
 */
package module.taggingnotification.selsadex.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.atinternet.tag.ATParams;

/**
 * Process-wide singleton. Callers reach it only through getInstance, and there is no teardown
 * other than stopTagListener.
 */
public class ATInternetModule {
    /**
     * The seven KEY_USER_TYPE and KEY_SEND constants are broadcast action names, each registered
     * as its own IntentFilter in init. The KEY constants further down are extra keys read from the
     * intent's Bundle.
     */
    public static final String KEY_USER_TYPE_PAID_OR_FREE = "USER_TYPE_PAID_OR_FREE";
    public static final String KEY_SEND_LIST_TAG = "SEND_LIST_TAG";
    public static final String KEY_SEND_PAGE_TAG = "SEND_PAGE_TAG";
    public static final String KEY_SEND_SEARCH_TAG = "SEND_SEARCH_TAG";
    public static final String KEY_SEND_NAVIGATION_TAG = "SEND_NAVIGATION_TAG";
    public static final String KEY_SEND_SOCIALSHARING_TAG = "SEND_SOCIALSHARING_TAG";
    public static final String KEY_SEND_RICHMEDIA_TAG = "SEND_RICHMEDIA_TAG";

    // login & logout action
    public static final String KEY_VISITOR_TYPE = "type";
    public static final String KEY_VISITOR_ID = "visitorid";

    // list/category tag
    public static final String KEY_LEVEL2 = "LEVEL2";
    public static final String KEY_CHAPTER = "CHAPTER";
    public static final String KEY_SUBCHAPTER = "SUBCHAPTER";
    public static final String KEY_SUBSUBCHAPTER = "SUBSUBCHAPTER";
    public static final String KEY_PAGENAME = "PAGENAME";
    public static final String KEY_PAGE = "PAGE";


    // page tag
    public static final String KEY_ARTICLE_ID = "ARTICLE_ID";
    public static final String KEY_CONTENTTYPE = "CONTENTTYPE";
    public static final String KEY_CONTENTCATEGORY = "CONTENTCATEGORY";
    public static final String KEY_AUTHOR = "AUTHOR";

    //search page
    public static final String KEY_KEYWORDS = "KEYWORDS";
    public static final String KEY_RESULTPAGES = "RESULTPAGES";


    /**
     * CLICKTYPE carries one of the four CLICKTYPE values below. sendNavigationTag compares them
     * with equals, which is case-sensitive.
     */
    public static final String KEY_CLICKTYPE = "CLICKTYPE";
    public static final String CLICKTYPE_NAVIGATION = "NAVIGATION";
    public static final String CLICKTYPE_ACTION = "ACTION";
    public static final String CLICKTYPE_DOWNLOAD = "DOWNLOAD";
    public static final String CLICKTYPE_EXITPAGE = "EXITPAGE";
    public static final String KEY_CLICKNAME = "CLICKNAME";



    public static final String KEY_URL = "URL";

    /**
     * Created eagerly when the class loads, so getInstance never returns null. Its fields stay
     * unset until init runs.
     */
    private static ATInternetModule ourInstance = new ATInternetModule();
    private Context applicationContext;

    /**
     * When true, successful actions also show a short toast. Error toasts in the handlers appear
     * whether this is set or not.
     */
    private boolean debugMode;

    /**
     * Visitor state held between broadcasts. loginLogoutAction sets it, and the list and page
     * handlers push it into the helper again before each send.
     */
    private String visitorCategory = "1";
    private String visitorId = "";
    private String contentType = "1";



    /**
     * Null whenever no listener is registered. init uses this to decide whether an old receiver
     * must be removed first.
     */
    private BroadcastReceiver mMessageReceiver = null;

    /**
     * Set in init from ATInternetHelper.getInstance(). Every handler and setLotameId dereference
     * it, so they depend on init having run.
     */
    private ATInternetHelper atInternetHelper;

    public static ATInternetModule getInstance() {
        return ourInstance;
    }

    private ATInternetModule() {
    }


    /**
     * Unregisters the receiver from LocalBroadcastManager and clears the field, so a later init
     * builds and registers a fresh one. It needs applicationContext, which only init sets.
     */
    public void stopTagListener() {
        try {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mMessageReceiver);
            Log.e("TAG", "Tag listener stopped");
            if (debugMode)
                Toast.makeText(applicationContext, "Tag listener stopped", Toast.LENGTH_SHORT).show();
            mMessageReceiver = null;
        } catch (Exception ex) {
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mMessageReceiver);
            Log.e("TAG", "Error stop Listener: " + ex.getMessage());
            Toast.makeText(applicationContext, "Error Stop Listener : " + ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Exceptions are logged under "ATINTERNET" and swallowed. If an early step throws, later steps
     * such as receiver registration are skipped without notice to the caller.
     */
    public void init(Context applicationContext, String logdomain, String subdomain, String siteid, boolean debugMode) {
        try {
            this.applicationContext = applicationContext;
            Log.d("TAG", "init");

            // The helper is set up before getInstance is read, so atInternetHelper refers to the
            // helper built with these log and site settings.
            ATInternetHelper.init(applicationContext, logdomain, subdomain, siteid, debugMode);
            atInternetHelper = ATInternetHelper.getInstance();
            this.debugMode = debugMode;
            // by default set type initial user
            visitorCategory = "1";
            visitorId = "";
            atInternetHelper.setVisitorCategory(visitorCategory);

            // register the listener for broadcast
            if (mMessageReceiver != null) {
                // Calling init a second time removes the old receiver first. Without this, both
                // receivers would stay registered and each broadcast would be handled twice.
                stopTagListener();
            }

            if (null == mMessageReceiver) {
                // One receiver serves all seven actions, and the switch routes each broadcast by
                // its action.
                mMessageReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.d("TAG", "received");
                        // An IntentFilter with an action only matches intents carrying that
                        // action. So every intent reaching this switch has one of the seven
                        // registered names, and each name has a case.
                        switch (intent.getAction()) {

                            case KEY_USER_TYPE_PAID_OR_FREE:
                                loginLogoutAction(intent);
                                break;
                            case KEY_SEND_LIST_TAG:
                                sendListTag(intent);
                                break;
                            case KEY_SEND_PAGE_TAG:
                                sendPageTag(intent);
                                break;
                            case KEY_SEND_SEARCH_TAG:
                                sendSearchTag(intent);
                                break;
                            case KEY_SEND_NAVIGATION_TAG:
                                sendNavigationTag(intent);
                                break;
                            case KEY_SEND_SOCIALSHARING_TAG:
                                sendSocialSharingTag(intent);
                                break;
                            case KEY_SEND_RICHMEDIA_TAG:
                                sendRichMediaTag(intent);
                                break;

                        }
                    }
                };

                // Registering the same receiver once per action lets a single instance hear all
                // seven broadcasts.
                LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(mMessageReceiver,
                        new IntentFilter(KEY_USER_TYPE_PAID_OR_FREE));
                LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(mMessageReceiver,
                        new IntentFilter(KEY_SEND_LIST_TAG));
                LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(mMessageReceiver,
                        new IntentFilter(KEY_SEND_PAGE_TAG));
                LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(mMessageReceiver,
                        new IntentFilter(KEY_SEND_SEARCH_TAG));
                LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(mMessageReceiver,
                        new IntentFilter(KEY_SEND_NAVIGATION_TAG));
                LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(mMessageReceiver,
                        new IntentFilter(KEY_SEND_SOCIALSHARING_TAG));
                LocalBroadcastManager.getInstance(this.applicationContext).registerReceiver(mMessageReceiver,
                        new IntentFilter(KEY_SEND_RICHMEDIA_TAG));

                Log.e("TAG", "Tag listener started");
                if (debugMode)
                    Toast.makeText(applicationContext, "Tag listener started", Toast.LENGTH_SHORT).show();


            }
        } catch (Exception ex) {
            Log.e("ATINTERNET", "initialize error: " + ex.getMessage());


        }
    }

    /**
     * Maps the "type" extra to a visitor category and id, stores them in the fields, and pushes
     * both into the helper. For example, type "2" with visitorid "abc" gives category "2" and id
     * "abc".
     */
    private void loginLogoutAction(Intent intent) {
        Log.d("ATINTERNET", "loginLogoutAction");
        Bundle bundle = intent.getExtras();
        // A broadcast with no extras becomes an empty Bundle, which leads to the default branch
        // below. Without it, getString would be called on null.
        if (bundle == null)
            bundle = new Bundle();
        String typeText = bundle.getString(KEY_VISITOR_TYPE, "");

        try {

            // The two-step switch turns "1", "2" and "3" into indices 0 to 2. Any other text,
            // including the "" default, stays at -1.
            int selected = -1;
            switch (typeText) {
                case "1":
                    selected = 0;
                    break;
                case "2":
                    selected = 1;
                    break;
                case "3":
                    selected = 2;
            }
            switch (selected) {
                case 0:
                    visitorCategory = "1";
                    visitorId = "";
                    break;
                case 1:
                    visitorCategory = "2";
                    // When the id extra is absent, the stored id becomes the text "not passed in",
                    // not empty. For example, type "3" with no visitorid gives category "3" and
                    // that text as the id.
                    visitorId = bundle.getString(KEY_VISITOR_ID, "not passed in");
                    break;
                case 2:
                    visitorCategory = "3";
                    visitorId = bundle.getString(KEY_VISITOR_ID, "not passed in");
                    break;
                // Any unknown or missing type resets to the initial visitor, category "1" with an
                // empty id, the same values init uses.
                default:
                    visitorCategory = "1";
                    visitorId = "";
            }
            // The id is pushed before the category. Both are sent again on every list and page tag
            // from the stored fields.
            atInternetHelper.setVisitorId(visitorId);
            atInternetHelper.setVisitorCategory(visitorCategory);
            if (debugMode)
                Toast.makeText(applicationContext, "loginLogoutAction visitorCategory: " + visitorCategory + ",visitorId: " + visitorId, Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            Log.e("ATINTERNET", "loginLogoutAction: " + ex.getMessage());

        }
    }

    /**
     * A broadcast without extras makes bundle null, so the first getString throws. The catch logs
     * it and shows a long toast, and nothing is sent.
     */
    private void sendListTag(Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            atInternetHelper.setLevel2(bundle.getString(KEY_LEVEL2, ""));
            // Absent chapter keys pass null, while absent level2 and page name pass "" and absent
            // PAGE passes "1". For example, extras holding only CHAPTER "news" send level2 "",
            // chapter "news", the three null subchapters and page "1".
            atInternetHelper.setChapter(bundle.getString(KEY_CHAPTER, null));
            atInternetHelper.setSubChapter(bundle.getString(KEY_SUBCHAPTER, null));
            atInternetHelper.setSubSubChapter(bundle.getString(KEY_SUBSUBCHAPTER, null));
            atInternetHelper.setPageName(bundle.getString(KEY_PAGENAME, ""));
            atInternetHelper.setPagination(bundle.getString(KEY_PAGE, "1"));
            // set visitor type & id
            atInternetHelper.setVisitorCategory(visitorCategory);
            atInternetHelper.setVisitorId(visitorId);
            // none for some of the field
            atInternetHelper.setContentType("");
            // sendListTag on the helper takes no arguments, so it uses whatever the setters last
            // stored. These fixed values replace anything an earlier page tag left behind.
            atInternetHelper.setContentCategory("1");
            atInternetHelper.setUrl("");
            atInternetHelper.setAuthor("");


            // The debug toast reads the extras by literal key names that match KEY_CHAPTER,
            // KEY_SUBCHAPTER and KEY_PAGENAME.
            atInternetHelper.sendListTag();
            if (debugMode)
                Toast.makeText(applicationContext, "sendListTag success " + bundle.getString("CHAPTER") + "::" + bundle.getString("SUBCHAPTER") + "::" + bundle.getString("PAGENAME"), Toast.LENGTH_SHORT).show();

            
        } catch (Exception ex ) {
            Log.e("TAG", "exception sendListTag: " + ex.getMessage());
            Toast.makeText(applicationContext, "sendListTag exception :" + ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Same steps as sendListTag, but URL, author, content category, content type and article id
     * come from the extras instead of fixed values. Absent content category defaults to "1", and
     * absent URL and author default to "".
     */
    private void sendPageTag(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            atInternetHelper.setLevel2(bundle.getString(KEY_LEVEL2, ""));
            atInternetHelper.setChapter(bundle.getString(KEY_CHAPTER, null));
            atInternetHelper.setSubChapter(bundle.getString(KEY_SUBCHAPTER, null));
            atInternetHelper.setSubSubChapter(bundle.getString(KEY_SUBSUBCHAPTER, null));
            atInternetHelper.setPageName(bundle.getString(KEY_PAGENAME, ""));
            atInternetHelper.setUrl(bundle.getString(KEY_URL, ""));
            atInternetHelper.setAuthor(bundle.getString(KEY_AUTHOR, ""));
            atInternetHelper.setContentCategory(bundle.getString(KEY_CONTENTCATEGORY, "1"));
            atInternetHelper.setPagination(bundle.getString(KEY_PAGE, "1"));
            // set visitor type & id
            atInternetHelper.setVisitorCategory(visitorCategory);
            atInternetHelper.setVisitorId(visitorId);

            // Content type and article id default to null when absent, not "". So they differ from
            // the other page fields when a key is missing.
            atInternetHelper.setContentType(bundle.getString(KEY_CONTENTTYPE, null));
            atInternetHelper.setArticleId(bundle.getString(KEY_ARTICLE_ID, null));

            atInternetHelper.sendPageTag();
            if (debugMode)
                Toast.makeText(applicationContext, "sendPageTag success " + bundle.getString("PAGENAME") + ", L2: " + bundle.getString("LEVEL2") + " , Chapter: " + bundle.getString("CHAPTER"), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log.e("TAG", "exception sendPageTag: " + ex.getMessage());
            Toast.makeText(applicationContext, "sendPageTag exception :" + ex.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    private void sendArticleOrPhotoTag(Intent intent) {

    }

    /**
     * The values go straight to the helper as arguments, not through setters. Visitor category and
     * id are not pushed again here, so the search tag relies on what the helper already holds.
     */
    private void sendSearchTag(Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            // Missing keys become placeholder texts such as "keywords not set", not empty strings,
            // so a missing key is sent as that text.
            String _level2 = bundle.getString(KEY_LEVEL2, "level2 not set");
            String _keywords = bundle.getString(KEY_KEYWORDS, "keywords not set");
            String _resultPages = bundle.getString(KEY_RESULTPAGES, "result pages not set");

            atInternetHelper.sendSearchTag(_level2, _keywords, _resultPages);
            if (debugMode)
                Toast.makeText(applicationContext, "sendSearchTag success: " + bundle.getString("KEYWORDS") + ", pages " + _resultPages, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {

            Log.e("TAG", "exception sendSearchTag: " + ex.getMessage());
            Toast.makeText(applicationContext, "sendSearchTag exception :" + ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Sets the page hierarchy and click name, maps the CLICKTYPE text to an ATParams click type,
     * then sends a click tag. Visitor fields are not pushed again here.
     */
    private void sendNavigationTag(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            atInternetHelper.setLevel2(bundle.getString(KEY_LEVEL2, ""));
            // Unlike the list and page handlers, absent chapter keys here become "", not null.
            atInternetHelper.setChapter(bundle.getString(KEY_CHAPTER, ""));
            atInternetHelper.setSubChapter(bundle.getString(KEY_SUBCHAPTER, ""));
            atInternetHelper.setSubSubChapter(bundle.getString(KEY_SUBSUBCHAPTER, ""));
            atInternetHelper.setPageName(bundle.getString(KEY_PAGENAME, ""));

            atInternetHelper.setClickName(bundle.getString(KEY_CLICKNAME, ""));

            // Each branch reads CLICKTYPE again with a default of "", so a missing key matches no
            // branch. For example, "DOWNLOAD" selects download, but "download" matches nothing,
            // and then setClickType is not called at all.
            if (bundle.getString(KEY_CLICKTYPE, "").equals(CLICKTYPE_NAVIGATION)) {
                atInternetHelper.setClickType(ATParams.clicType.navigation);
            } else if (bundle.getString(KEY_CLICKTYPE, "").equals(CLICKTYPE_ACTION)) {
                atInternetHelper.setClickType(ATParams.clicType.action);
            } else if (bundle.getString(KEY_CLICKTYPE, "").equals(CLICKTYPE_DOWNLOAD)) {
                atInternetHelper.setClickType(ATParams.clicType.download);
            } else if (bundle.getString(KEY_CLICKTYPE, "").equals(CLICKTYPE_EXITPAGE)) {
                atInternetHelper.setClickType(ATParams.clicType.exitPage);
            }

            // sendClickTag takes no arguments, so it uses the setter values above together with
            // any click type set by this or an earlier call.
            atInternetHelper.sendClickTag();
            if (debugMode)
                Toast.makeText(applicationContext, "sendNavigationTag success " + bundle.getString("CLICKNAME"), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            // As in the other handlers, the failure toast is long and appears even when debugMode
            // is false.
            Log.e("TAG", "exception sendNavigationTag: " + ex.getMessage());
            Toast.makeText(applicationContext, "sendNavigationTag exception :" + ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    private void sendSocialSharingTag(Intent intent) {
        try {
            intent.getExtras();
            if (debugMode)
                Toast.makeText(applicationContext, "sendSocialSharingTag TODO", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log.e("TAG", "exception sendSocialSharingTag: " + ex.getMessage());
            Toast.makeText(applicationContext, "sendSocialSharingTag exception :" + ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    private void sendRichMediaTag(Intent intent) {
        try {
            intent.getExtras();
            if (debugMode)
                Toast.makeText(applicationContext, "sendRichMediaTag TODO", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log.e("TAG", "exception sendRichMediaTag: " + ex.getMessage());
            Toast.makeText(applicationContext, "sendRichMediaTag exception :" + ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * The id goes to the helper as its decimal text, so 42 becomes "42". atInternetHelper is only
     * set by init, so calling this first throws NullPointerException.
     */
    public void setLotameId(int lotameId)  {
        atInternetHelper.setLotameId("" + lotameId);
    }
}
