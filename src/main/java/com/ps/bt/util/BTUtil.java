package com.ps.bt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.model.gson.article.ArticlePhoto;
import com.ps.bt.model.gson.article.PhotoGallery;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.SocialShareCallback;
import com.selsadex.gallerymodule.TaggingCallback;
import com.selsadex.gallerymodule.VideoCallback;
import com.selsadex.gallerymodule.model.GalleryModel;
import com.selsadex.admob.AdMobSingleton;
import com.selsadex.ldapmodule.LdapModule;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Constants and helpers of the older app's screens.
 */
public class BTUtil {

    /**
     * The section feed (format arguments: feed name, page from 1): the feed server's base URL
     * setting. The host is a placeholder; tests point it at a local server.
     */
    public static String SECTION_URL = "https://feeds.example/section/%s/%d";

    /** The menu feed (the drawer's sections), on the same feed server. */
    public static String MENU_URL = "https://feeds.example/menu";

    /** The ad settings feed (AdConfig: banners per list page, the lists' video-ad flag). */
    public static String ADCONFIG_URL = "https://feeds.example/adconfig";

    /** One article by its id (format argument), from search and from links inside articles. */
    public static String SEARCH_ARTICLE_URL = "https://feeds.example/article/%s";

    /** One article by its URL (format argument), opened from a recommendation. */
    public static String OB_SEARCH_URL = "https://feeds.example/article?url=%s";

    /** Comments page of an article (CommentBox): article id and URL, each URL-encoded. */
    public static String COMMENT_URL = "https://comments.example/article?id=%s&url=%s";

    public static String LDAP_LOGIN_URL = "https://login.example/app/device/login";
    /** The account's signed-in devices, and the sign-out of one of them (settings' manage-devices row). */
    public static String LDAP_CHECK_DEVICES_URL = "https://login.example/app/device/list";
    public static String LDAP_LOGOUT_DEVICE_URL = "https://login.example/app/device/logout";
    public static String ESHOP_LOGIN_SUBSCRIPTION_URL = "https://eshop.example/subscribe";
    public static String BT_NEWSLETTER_URL = "https://newsletter.example/";
    public static String BT_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.ps.bt";

    /** The e-paper archive: issues feed, covers and the folder the downloads go to. */
    public static String PDF_URL = "https://epaper.example/pdf/";
    public static String PDF_COVER_URL = "https://epaper.example/cover/";
    public static String PDF_JSON_ROOT_FEED = "papers";
    public static String PDF_FOLDER = "BTPDF";
    public static String PDF_USERNAME = "";
    public static String PDF_PASSWORD = "";
    public static String PDF_ENCRYPTION_KEY = "";

    public static final boolean isProduction = false;
    public static final int LOTAME_ID = 0;
    public static final String BT_PHONE_APP_SHARING_CODE = "BT Android";
    public static final String KEY_SINGLE_ARTICLE_URL = "SINGLE_ARTICLE_URL";
    public static final String AT_LEVEL2ID_NEWS = "1";
    public static final String AT_LEVEL2ID_PDF = "2";
    public static final String LDAP_SERVICE_CODE = "BT";

    /** The article text sizes the font button steps through (index 0 is the default). */
    public static final String[] FONT_SIZE_ARR = {"small", "medium", "large", "xlarge"};

    /** Ad unit of the banners the lists show between articles (section keyword appended). */
    public static String LIST_AD_UNIT = "/bt/list/";

    /** The lists show one banner after each run of this many articles. */
    public static final int AD_INTERVAL = 5;

    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static synchronized Typeface getFont(Context context, String asset) {
        Typeface font = fonts.get(asset);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), asset);
            fonts.put(asset, font);
        }
        return font;
    }

    /**
     * Splits a publication date ("2016-05-04T10:20:30", or with a space) into date and time; the
     * time part is empty when the date has none.
     */
    public static String[] splitDate(String publicationDate) {
        String[] parts = publicationDate.split("[T ]", 2);
        return parts.length == 2 ? parts : new String[] {parts[0], ""};
    }

    /**
     * "4 May 2016" for the lists; with time ("4 May 2016, 10:20 AM") for the article screens.
     * Input that does not parse is given back as it came.
     */
    public static String getFormattedDateTime(String[] dateTime, boolean withTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dateTime[0]);
            String text = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(date);
            return withTime && dateTime[1].length() > 0 ? text + ", " + getFormattedTime(dateTime[1]) : text;
        } catch (ParseException e) {
            return dateTime[0];
        }
    }

    /** "10:20:30" (seconds and zone optional) as "10:20 AM". */
    public static String getFormattedTime(String time) {
        try {
            Date date = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time);
            return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static void shareArticle(Activity activity, String title, String description, String url, String sharingCode) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, title + "\n" + description + "\n" + url + "\n\n" + sharingCode);
        activity.startActivity(Intent.createChooser(share, title));
    }

    /**
     * Opens the article's pictures ("article_img" of each, with its "thumbnail") in the gallery
     * module's fullscreen screen with captions, thumbnails and sharing; video taps, shares and tags
     * go to the given callbacks.
     */
    public static void gotoGalleryModule(ArticleDetail articleDetail, Context context, VideoCallback videoCallback,
                                         SocialShareCallback socialShareCallback, TaggingCallback taggingCallback) {
        ArrayList<GalleryModel> photos = new ArrayList<GalleryModel>();
        for (PhotoGallery gallery : articleDetail.getPhotoGallery()) {
            GalleryModel model = new GalleryModel();
            for (ArticlePhoto photo : gallery.getArticlePhotos()) {
                if (photo.getName().equals("article_img")) {
                    model.setPath(photo.getPath());
                } else if (photo.getName().equals("thumbnail")) {
                    model.setThumbnail(photo.getPath());
                }
            }
            model.setTitle(articleDetail.getHeadline());
            model.setArticleUrl(articleDetail.getArticleUrl());
            photos.add(model);
        }
        GalleryModule.getInstance().setSocialShareCallback(socialShareCallback);
        GalleryModule.getInstance().setTaggingCallback(taggingCallback);
        GalleryModule.getInstance().loadFullscreenIntent(context, GalleryModule.CAPTION_THUMBNAIL_SOCIAL_MODE, photos, 0, videoCallback);
    }

    /** Opens the main screen, handing on the extras it was started with (a push tap's article). */
    public static void startDrawerMainActivity(Activity activity, android.os.Bundle extras) {
        Intent intent = new Intent(activity, com.ps.bt.activities.phone.DrawerMainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static void shareApp(Activity activity, String storeUrl, String sharingCode) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, storeUrl + "\n\n" + sharingCode);
        activity.startActivity(Intent.createChooser(share, sharingCode));
    }

    /** The transition the article screens use when they open or close. */
    public static void activityAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static String getHTMLFileString(Context context, String asset) {
        try {
            InputStream in = context.getAssets().open(asset);
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String html = scanner.hasNext() ? scanner.next() : "";
            in.close();
            return html;
        } catch (IOException e) {
            return "";
        }
    }

    /** The device login's basic authorization, also sent for the pictures behind it. */
    public static Map<String, String> createBasicAuthHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        if (LdapModule.getBasicAuthCredential() != null) {
            headers.put("Authorization", LdapModule.getBasicAuthCredential());
        }
        return headers;
    }

    /** What the device login sends besides user name and password. */
    public static Map<String, Object> setLoginParams(Activity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("servicecode", LDAP_SERVICE_CODE);
        params.put("devicecode", activity.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "TABLET" : "SPHONE");
        params.put("deviceid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        return params;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The rows of a list page: its articles with a banner after each run of AD_INTERVAL articles,
     * at most adCount banners. The banners are named after section, page and slot
     * so the ad server can tell them apart.
     */
    public static ArrayList<Object> insertAds(int page, int adCount, ArrayList<Article> articles, String sectionKeyword) {
        ArrayList<Object> rows = new ArrayList<Object>();
        int ads = 0;
        for (int i = 0; i < articles.size(); i++) {
            rows.add(articles.get(i));
            if ((i + 1) % AD_INTERVAL == 0 && ads < adCount) {
                PublisherAdView ad = AdMobSingleton.getInstance().getBannerAdForPosition(new AdSize(300, 250),
                        LIST_AD_UNIT + sectionKeyword + "/" + page + "_" + (ads + 1));
                rows.add(ad);
                ads++;
            }
        }
        return rows;
    }
}
