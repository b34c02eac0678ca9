/*
 * Shows one article page inside a pager. onCreateView fills an HTML template from the
 * ARTICLE_DETAIL argument, hides everything after the opening body content in a paidContent block,
 * and loads the result into the parallax WebView through a BTWebViewClient. Each instance
 * registers itself and its WebView with the shared WebViewControl under its pager position, so
 * font changes and a successful login reach every open page as JavaScript calls. Becoming visible
 * starts app indexing, requests recommendations through a fresh OBController and broadcasts a page
 * tag. OBRequestSuccess injects those recommendations once the page has finished loading.
 */
package com.ps.bt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ps.bt.R;
import com.ps.bt.activities.btwebview.BTWebViewClient;
import com.ps.bt.activities.btwebview.FullScreenVideoWebChromeClient;
import com.ps.bt.activities.btwebview.WebViewControl;
import com.ps.bt.activities.btwebview.WebViewControlListener;
import com.ps.bt.localstorage.BTPreferences;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.request.OBController;
import com.ps.bt.util.BTUtil;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.SocialShareCallback;
import com.selsadex.gallerymodule.TaggingCallback;
import com.selsadex.gallerymodule.VideoCallback;
import com.selsadex.ldapmodule.LDAPSessionManager;
import com.selsadex.ldapmodule.LoginCallback;
import com.selsadex.parallaxfusewebview.fragment.ParallaxFragment;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ArticleDetailFragment extends ParallaxFragment
        implements WebViewControlListener, LoginCallback, SocialShareCallback, VideoCallback, TaggingCallback, OBController.OBCallbackListener {

    /**
     * Read from the ARTICLE_DETAIL argument in onCreateView, and re-read in setUserVisibleHint and
     * sendTag when still null.
     */
    public ArticleDetail articleDetail;
    /**
     * Parsed template that receives headline, authors, date, attachments and body before being
     * serialized into the WebView.
     */
    public Document webViewDoc;
    public String content, articleBody;
    /**
     * Replaced by the stored BT_FONT_SIZE preference in onCreateView and handed to
     * BTWebViewClient.
     */
    public String fontSize = BTUtil.FONT_SIZE_ARR[0];
    /**
     * Sent in page tags only when searchL2 is null.
     */
    private String chapterForTagging, subChapterForTagging;
    private String searchL2;
    private boolean needToResendTagWhenComeBackToActivity = false;
    /**
     * Starts true and is cleared only when the article reports isPaid 0; ShouldShowFullContent
     * uses it to decide whether a logged-out user sees everything.
     */
    private boolean isPaid = true;
    private boolean isVisibleToUser = false;
    /**
     * These four indexing values are set in onCreateView and rebuilt in setUserVisibleHint; onStop
     * ends indexing only when all four are non-null.
     */
    private GoogleApiClient mClient = null;
    private Uri mUrl = null;
    private String mTitle = null;
    private String mDescription = null;

    /**
     * Created lazily for the first BTWebViewClient, replaced by a loading instance each time the
     * page becomes visible, and set to null when it is hidden.
     */
    private OBController obController = null;
    private BTWebViewClient btWebViewClient = null;

    /**
     * A subchapter equal to the chapter is dropped. For example, ("News", "News", null) stores
     * chapter "News" and subchapter null.
     */
    public void setChapterAndSubchapter(String chapter, String subchapter, String level2) {
        this.chapterForTagging = chapter;
        if (chapter.compareTo(subchapter) != 0) {
            this.subChapterForTagging = subchapter;
        } else {
            this.subChapterForTagging = null;
        }
        this.searchL2 = level2;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        fontSize = BTPreferences.getInsance(getActivity()).getStringPreference("BT_FONT_SIZE");
        // The pager position is the key that onDestroyView later uses to unregister, and that
        // loginSuccess uses to pair listeners with cached WebViews.
        WebViewControl.getInstance().addWebViewControlListener(this, _webView, getArguments().getInt("PAGER_POSITION"));
        articleDetail = (ArticleDetail) getArguments().getSerializable("ARTICLE_DETAIL");

        String starturl = articleDetail.getArticleUrl().replace("http://", "http/");
        mClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
        mUrl = Uri.parse("android-app://com.ps.bt/" + starturl);
        mTitle = articleDetail.getHeadline();
        mDescription = articleDetail.getTeaser();

        if (articleDetail.getIsPaid() == 0) {
            isPaid = false;
        }
        content = BTUtil.getHTMLFileString(getActivity(), "webview/index2.html");

        getArguments().getString("ARTICLE_DETAIL_SECTIONKEYWORD");

        // Converts the header height from pixels to density-independent units for CSS. For
        // example, 600 px at density 3.0 gives 200.0, used as the body's top padding.
        double imageHeight = getResources().getDimension(R.dimen.parallax_header_height) / getResources().getDisplayMetrics().density;
        webViewDoc = Jsoup.parse(content);

        // Each select targets an element id in webview/index2.html and replaces its inner HTML.
        webViewDoc.select("div#articleKicker").html(articleDetail.getKicker());
        webViewDoc.select("div#articleTitle").html(articleDetail.getHeadline());
        webViewDoc.select("div#articleSubHeadline").html(articleDetail.getSubheadline());

        if (articleDetail.getAuthor().size() > 0) {
            String authorNames = "";
            String authorHTML = "";

            // Joins names with ", ", so authors A and B give "A, B".
            for (int i = 0; i < articleDetail.getAuthor().size(); i++) {
                if (i == 0) {
                    authorNames = articleDetail.getAuthor().get(i).getName();
                } else {
                    authorNames += ", " + articleDetail.getAuthor().get(i).getName();
                }

                String email = articleDetail.getAuthor().get(i).getAuthorEmail();
                String twitter = articleDetail.getAuthor().get(i).getTwitterHandler();


                // Only non-empty email and Twitter values produce links. Any author with either
                // one switches the author div from noAuthor to hasAuthor.
                if (!email.equals("") || !twitter.equals("")) {
                    if (!email.equals(""))
                        authorHTML += "<a class=\"author-email\" target=\"_blank\" href=\"mailto:" + email + "\">" + email + ("</a><div></div>");

                    if (!twitter.equals(""))
                        authorHTML += "<a class=\"author-twitter\" target=\"_blank\" href=\"http://www.twitter.com/" + twitter + ("\">") + twitter + ("</a><div></div>");

                    webViewDoc.select("div#author-div").removeClass("noAuthor");
                    webViewDoc.select("div#author-div").addClass("hasAuthor");
                }
            }
            webViewDoc.select("div#author-div").html(authorHTML);
            // Names are entity-escaped before going into the span; the link HTML above is inserted
            // as built.
            webViewDoc.select("span#articleAuthor").html(org.jsoup.nodes.Entities.escape(authorNames));
            webViewDoc.select("div#articleAuthor-div").attr("style", "display:block");
        }

        String[] dateArr = BTUtil.splitDate(articleDetail.getPublicationDate());
        String date = BTUtil.getFormattedDateTime(dateArr, true);

        articleBody = articleDetail.getBody();

        boolean isInfoGraphicArticle = false;
        // An article counts as an infographic when the first section of any entry in its section
        // list is named "Infographics".
        for (int i = 0; i < articleDetail.getArticleSectionList().size(); i++) {
            if (articleDetail.getArticleSectionList().get(i).getSections().get(0).getName().equals("Infographics")) {
                isInfoGraphicArticle = true;
                // teaser goes in front, the whole body is hidden as paid content
                articleBody = "<p>" + articleDetail.getTeaser() + "</p>" + "<p></p>" + "<div id=\"paidContent\" style=\"display:none;\">" + articleBody + "</div>";
                break;
            }
        }

        // Regular articles keep the first two top-level body elements visible and wrap the rest as
        // paid content.
        if (!isInfoGraphicArticle) {
            Document articleBodyDoc = Jsoup.parse(articleBody);

            Elements iframeList = articleBodyDoc.select("iframe");
            for (int i = 0; i < iframeList.size(); i++) {
                String src = iframeList.get(i).attr("src");
                if (!src.startsWith("http")) {
                    src = "http:" + src;
                    iframeList.get(i).attr("src", src);
                }
            }

            String str = "<div id='btappandroid-articlebanners' style=\"text-align:center;\">\n" +
                    "    <script type='text/javascript'>\n" +
                    "        googletag.display('btappandroid-articlebanners');\n" +
                    "    </script>\n" +
                    "</div>";
            // The ad banner is appended inside the second top-level element. For example, a body
            // of p0, p1, p2, p3 becomes p0 followed by p1 containing the banner and a hidden
            // paidContent div holding p2 and p3. With fewer than two elements the selection is
            // empty and nothing is appended.
            Elements newElement = articleBodyDoc.select("body>*:eq(1)");
            newElement.append(str);

            // everything after the second element becomes hidden paid content
            String wrappedPara = articleBodyDoc.select("body>*:gt(1)").toString();
            // The selected elements are removed only after being serialized on the previous line,
            // so they appear exactly once, inside the hidden div.
            articleBodyDoc.select("body>*:gt(1)").remove();
            newElement.append("<div id=\"paidContent\" style=\"display:none;\">" + wrappedPara + "</div>");

            articleBody = articleBodyDoc.toString();
        }

        webViewDoc.select("div#articleDate").html(date);

        //add attachment
        String attachmentHTML = "<div class=\"articleAttachment\">";
        // Each attachment becomes a link row with a PDF icon. Without metadata the wrapper div is
        // still inserted, just empty.
        if (articleDetail.getMetadata() != null) {
            for (int j = 0; j < articleDetail.getMetadata().getAttachments().size(); j++) {
                String url = articleDetail.getMetadata().getAttachments().get(j).getUrl();
                String name = articleDetail.getMetadata().getAttachments().get(j).getName();
                attachmentHTML += "<a class=\"attachment\" href=\"" + url + "\">";
                attachmentHTML += "<table><tr>";
                attachmentHTML += "<td><img src=\"img/application-pdf.png\"/></td>";
                attachmentHTML += "<td><div class=\"attachment-name\">" + name + "</div></td>";
                attachmentHTML += "</tr></table>";
                attachmentHTML += "</a>";
            }

        }
        attachmentHTML += "</div>";
        webViewDoc.select("div#articleDate").after(attachmentHTML);

        // The processed body, with its hidden paidContent block, fills the template's newsletter
        // area.
        webViewDoc.select("div#newsletterContent").html(articleBody);

        // JavaScript must be on for the changeFontSize, showFullContent and insertOutbrain calls
        // made later from Java.
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setLoadWithOverviewMode(true);
        _webView.getSettings().setUseWideViewPort(true);
        _webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        _webView.getSettings().setAllowFileAccessFromFileURLs(false);

        _webView.setWebChromeClient(new FullScreenVideoWebChromeClient(getActivity()));

        // The header image is the first photo of the first gallery entry. Infographics never show
        // it, and without it the top padding drops to zero and the image view is removed.
        if (articleDetail.getPhotoGallery().size() > 0 && !isInfoGraphicArticle) {
            String imgUrl = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(0).getPath();
            // Load the image using Glide
            Glide.with(getActivity())
                    .load(imgUrl)
                    .placeholder(R.color.transparent_color)
                    .into(_image);

            webViewDoc.select("body").attr("style", "padding-top:" + imageHeight + "px");
        } else {
            webViewDoc.select("body").attr("style", "padding-top:0px");
            _image.setVisibility(View.GONE);
        }
        // The document id serves as the shared-element transition name for the header image.
        ViewCompat.setTransitionName(_image, articleDetail.getDocumentId());

        // Tapping the header opens the gallery module with this fragment as its share, video and
        // tagging callbacks.
        _image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BTUtil.gotoGalleryModule(articleDetail, getActivity(), ArticleDetailFragment.this, ArticleDetailFragment.this, ArticleDetailFragment.this);
            }
        });

        // Returning true consumes every long press, so WebView's own long-press handling does not
        // run.
        _webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The OBController made here is used only for the WebViewClient's construction;
        // setUserVisibleHint replaces it with one that actually loads recommendations.
        if (obController == null) {
            obController = new OBController(articleDetail.getArticleUrl());
        }

        btWebViewClient = new BTWebViewClient(articleDetail, fontSize, getActivity(), this, isPaid, _pbLoading, obController);
        _webView.setWebViewClient(btWebViewClient);
        // The asset base URL lets relative paths in the template, such as img/application-pdf.png,
        // resolve under assets/webview/.
        _webView.loadDataWithBaseURL("file:///android_asset/webview/", webViewDoc.toString(), null, null, null);

        // The postponed enter transition is released once the header is about to draw; returning
        // true lets that frame proceed.
        _image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ActivityCompat.startPostponedEnterTransition(ArticleDetailFragment.this.getActivity());
                return true;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so WebViewControl stops reaching this page's
        // WebView.
        WebViewControl.getInstance().removeWebViewControl(getArguments().getInt("PAGER_POSITION"));
    }

    @Override
    public void OnToggleFontSize(String fontSize) {
        // Forwards the size to the page script, which reflows the text without reloading.
        _webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
    }

    @Override
    public void ShouldShowFullContent(WebView webView) {
        // Full content is withheld only when the article is paid and no LDAP session exists; free
        // articles, or any logged-in user, get true.
        boolean isLoggedIn;
        if (!LDAPSessionManager.getInstance().isLoggedIn()) {
            if (isPaid) {
                isLoggedIn = false;
            } else {
                isLoggedIn = true;
            }
        } else {
            isLoggedIn = true;
        }
        webView.loadUrl("javascript:showFullContent(" + isLoggedIn + ")");
    }

    @Override
    public void userTapOnVideo(String videoUrl, GalleryModule.VIDEO_TYPES videoType) {
    }

    @Override
    public void loginSuccess(int status, String resultCode, String message, String aoVisitorId) {
        // Walks every page registered in WebViewControl, pairing each listener with the cached
        // WebView under the same pager position, so already-open pages also reveal paid content
        // after login.
        Set<Map.Entry<Integer, WebViewControlListener>> set = WebViewControl.getInstance().getWebViewControlListener().entrySet();
        Iterator<Map.Entry<Integer, WebViewControlListener>> iterator = set.iterator();

        while (iterator.hasNext()) {
            Map.Entry pairs = iterator.next();

            WebView webView = WebViewControl.getInstance().getCacheWebView().get(pairs.getKey());
            WebViewControlListener webViewControlListener = WebViewControl.getInstance().getWebViewControlListener().get((pairs.getKey()));
            webViewControlListener.ShouldShowFullContent(webView);
        }
        // Tells local receivers the user type changed, with type "2" and the visitor id from the
        // login result.
        Intent paidFreeUser = new Intent("USER_TYPE_PAID_OR_FREE");
        paidFreeUser.putExtra("type", "2");
        paidFreeUser.putExtra("visitorid", aoVisitorId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(paidFreeUser);
    }

    @Override
    public void loginFail(int errorCode, String errorCodeString, String errorMsg, String aoVisitorId) {
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void userShareContent(Activity act, String imgPath, String articleUrl, String articleTitle, String articleDescription) {
        // The share uses this article's headline, teaser and URL rather than the values passed in.
        String title = articleDetail.getHeadline();
        String desc = articleDetail.getTeaser();
        String link = articleDetail.getArticleUrl();

        BTUtil.shareArticle(act, title, desc, link, BTUtil.BT_PHONE_APP_SHARING_CODE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager marks its first page visible before attaching it; onResume then catches up.
        if (isVisibleToUser && getActivity() != null) {
            this.isVisibleToUser = true;
            if (articleDetail == null) {
                articleDetail = (ArticleDetail) getArguments().getSerializable("ARTICLE_DETAIL");
            }
            // The client is rebuilt and connected on every visible pass; onStop ends the indexing
            // action and disconnects.
            mClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
            mUrl = Uri.parse("android-app://com.ps.bt/" + articleDetail.getArticleUrl().replace("http://", "http/"));
            mTitle = articleDetail.getHeadline();
            mDescription = articleDetail.getTeaser();

            mClient.connect();
            AppIndex.AppIndexApi.start(mClient, getAction());
            // A fresh controller per visible pass requests recommendations, and this fragment
            // receives the result in OBRequestSuccess.
            obController = new OBController(articleDetail.getArticleUrl());
            obController.loadRecommendation();
            obController.setOnCallbackListener(this);

            sendTag();
        } else {
            // Dropping the controller and clearing isOBInserted lets the next visible pass insert
            // recommendations again.
            this.isVisibleToUser = false;
            obController = null;
            if (btWebViewClient != null) {
                btWebViewClient.isOBInserted = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the visible path when the pager already set the hint while no activity was
        // attached.
        if (getUserVisibleHint() && !isVisibleToUser) {
            setUserVisibleHint(true);
        }
        // The flag is set on every pause and cleared here on the next resume while visible.
        if (needToResendTagWhenComeBackToActivity && isVisibleToUser) {
            needToResendTagWhenComeBackToActivity = false;
        }
    }

    /**
     * Broadcasts a SEND_PAGE_TAG intent describing the article as a plain page view (CONTENTTYPE
     * "1"); any exception while building or sending it is logged, not thrown.
     */
    private void sendTag() {
        try {
            Intent pageTag;
            if (articleDetail == null) {
                articleDetail = (ArticleDetail) getArguments().getSerializable("ARTICLE_DETAIL");
            }

            String pageName = articleDetail.getHeadline();
            articleDetail.getTeaser();
            String url = articleDetail.getArticleUrl();

            String author = "";
            if (articleDetail.getAuthor().size() > 0) {
                author = articleDetail.getAuthor().get(0).getName();
            }
            articleDetail.getIsPaid();

            pageTag = new Intent("SEND_PAGE_TAG");

            // A search level, when set, replaces the news level together with the chapter and
            // subchapter extras.
            if (searchL2 != null) {
                pageTag.putExtra("LEVEL2", searchL2);
            } else {
                pageTag.putExtra("LEVEL2", BTUtil.AT_LEVEL2ID_NEWS);
                pageTag.putExtra("CHAPTER", chapterForTagging);
                pageTag.putExtra("SUBCHAPTER", subChapterForTagging);
            }

            pageTag.putExtra("PAGENAME", pageName);
            pageTag.putExtra("URL", url);
            pageTag.putExtra("AUTHOR", author);

            // paid or free content
            if (articleDetail.getIsPaid() == 1) {
                // isPaid 1 maps to category "2"; every other value maps to "1".
                pageTag.putExtra("CONTENTCATEGORY", "2");
            } else {
                pageTag.putExtra("CONTENTCATEGORY", "1");
            }

            pageTag.putExtra("CONTENTTYPE", "1");
            pageTag.putExtra("ARTICLE_ID", articleDetail.getDocumentId());
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(pageTag);
        } catch (Exception ex) {
            Log.e("ATXITI", "location1528" + ex.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needToResendTagWhenComeBackToActivity = true;
    }

    @Override
    public void sendTagging(String pageName, String articleUrl, String contentType, int galleryIndex, String author, String contentCategory) {
        Intent pageTag;
        pageTag = new Intent("SEND_PAGE_TAG");

        if (searchL2 != null) {
            pageTag.putExtra("LEVEL2", searchL2);
        } else {
            pageTag.putExtra("LEVEL2", BTUtil.AT_LEVEL2ID_NEWS);
            pageTag.putExtra("CHAPTER", chapterForTagging);
            pageTag.putExtra("SUBCHAPTER", subChapterForTagging);
        }
        pageName = articleDetail.getHeadline();
        articleUrl = articleDetail.getArticleUrl();

        pageTag.putExtra("PAGENAME", pageName);
        pageTag.putExtra("URL", articleUrl);
        author = "";
        if (articleDetail.getAuthor().size() > 0) {
            author = articleDetail.getAuthor().get(0).getName();
        }
        pageTag.putExtra("AUTHOR", author);
        if (articleDetail.getIsPaid() == 1) {
            pageTag.putExtra("CONTENTCATEGORY", "2");
        } else {
            pageTag.putExtra("CONTENTCATEGORY", "1");
        }
        pageTag.putExtra("CONTENTTYPE", "2");
        pageTag.putExtra("PAGE", "" + galleryIndex);

        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(pageTag);
    }

    /**
     * Builds the same ViewAction for both the indexing start and end calls, so both describe the
     * current title, teaser and URI.
     */
    public Action getAction() {
        Thing object = new Thing.Builder()
                .setName(mTitle)
                .setDescription(mDescription)
                .setUrl(mUrl)
                .build();

        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStop() {
        // Ending is skipped when the client never connected, as when the page was never made
        // visible.
        if (mClient != null && mTitle != null && mDescription != null && mUrl != null) {
            if (mClient.isConnected()) {
                AppIndex.AppIndexApi.end(mClient, getAction());
                mClient.disconnect();
            }
        }
        super.onStop();
    }

    @Override
    public void OBRequestSuccess(String serializedResult) {
        // Recommendations are injected at most once per visible pass and only after the page has
        // finished loading; results that arrive earlier are dropped.
        if (btWebViewClient.isPageFinished) {
            if (!btWebViewClient.isOBInserted) {
                btWebViewClient.setObController(obController);
                _webView.loadUrl("javascript:insertOutbrain('" + serializedResult + "')");
                btWebViewClient.isOBInserted = true;
            }
        }
    }

    @Override
    public void OBRequestFailed() {

    }

}
