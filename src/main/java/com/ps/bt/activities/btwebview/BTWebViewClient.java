/*
 * Drives an article WebView. When a page starts, it shows the loading bar. When the page finishes,
 * it hides the bar, pushes the font size, and uses JavaScript to decide whether the full article
 * is shown. It then inserts a recommendations block, either fetched here with the Outbrain SDK or
 * taken ready-made from an OBController. Every link the page opens is intercepted and turned into
 * an Activity launch chosen by URL prefix or scheme. A click on a recommendation is resolved by
 * index into the local inList when obController is null, and otherwise into obController.inList.
 */
package com.ps.bt.activities.btwebview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.ps.bt.activities.CommentBox;
import com.ps.bt.activities.SingleArticleDetailActivity;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.request.OBController;
import com.ps.bt.util.BTUtil;
import com.selsadex.ldapmodule.LDAPSessionManager;
import com.selsadex.ldapmodule.LdapModule;
import com.selsadex.ldapmodule.LoginCallback;
import com.selsadex.pdf.PdfUrlActivity;

import java.util.ArrayList;

public class BTWebViewClient extends WebViewClient {
	/**
	 * Passed unchanged into the page's changeFontSize call on every page finish.
	 */
	public String fontSize = "";
	public Activity activity = null;
	public LoginCallback callback = null;
	/**
	 * True means the article is gated: without an LDAP login, onPageFinished sends
	 * showFullContent(false).
	 */
	public boolean isPaid = true;
	/**
	 * May be null; both page callbacks check it before changing its visibility.
	 */
	public ProgressBar _pbLoading = null;
	/**
	 * Holds the non-paid recommendations from the local fetch; shouldOverrideUrlLoading looks up
	 * clicked recommendations by position here when obController is null.
	 */
	private ArrayList<OBRecommendation> inList = null;
	public OBController obController = null;
	/**
	 * Only written in this class, at the end of onPageFinished, and never reset by onPageStarted.
	 */
	public boolean isPageFinished = false;
	/**
	 * Set once a recommendations block has been injected; both insertion paths in onPageFinished
	 * skip when it is true.
	 */
	public boolean isOBInserted = false;
	public ArticleDetail articleDetail ;

	/**
	 * Leaves obController null, so onPageFinished fetches the recommendations itself.
	 */
	public BTWebViewClient(ArticleDetail obj, String fontSize, Activity activity, LoginCallback callback, boolean isPaid, ProgressBar p) {
		this.articleDetail = obj;
		this.fontSize = fontSize;
		this.activity = activity;
		this.callback = callback;
		this.isPaid = isPaid;
		this._pbLoading = p;
		inList = new ArrayList<OBRecommendation>();
	}

    /**
     * Recommendations come from the supplied OBController; passing a null ob here makes
     * onPageFinished fetch them itself into inList.
     */
    public BTWebViewClient(ArticleDetail obj, String fontSize, Activity activity, LoginCallback callback, boolean isPaid, ProgressBar p, OBController ob) {
        this.articleDetail = obj;
        this.fontSize = fontSize;
        this.activity = activity;
        this.callback = callback;
        this.isPaid = isPaid;
        this._pbLoading = p;
        this.obController = ob;
        inList = new ArrayList<OBRecommendation>();

        this.isPageFinished = false;
        this.isOBInserted = false;
    }

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// Runs on every page start, including each new navigation; onPageFinished hides the bar
		// again.
		if (_pbLoading != null) {
			_pbLoading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        // Apply the font size before showing the content
		view.loadUrl("javascript:changeFontSize('" + fontSize + "')");

		// Hidden as soon as loading ends, without waiting for the recommendation fetch.
		if (_pbLoading != null) {
			_pbLoading.setVisibility(View.GONE);
		}

        // The login state is read again on each page finish, so a login made in between takes
        // effect on the next finished load.
        boolean isLoginLDAP = LDAPSessionManager.getInstance().isLoggedIn();

		// Equivalent to isLoginLDAP || !isPaid. A paid article read without login gives false; a
		// free article, or any article after login, gives true.
		boolean isDisplay = !(!isLoginLDAP && isPaid);
		view.loadUrl("javascript:showFullContent(" + isDisplay + ")");
		// Sent after showFullContent, so the page has the gating decision before it is revealed.
		view.loadUrl("javascript:showContent()");

        //=== Outbrain - fetch the recommendations here only when no controller was supplied
        // and none were inserted yet.
        if (obController == null && !isOBInserted)
        {
            // Test mode is on whenever BTUtil.isProduction is false.
            Outbrain.setTestMode(BTUtil.isProduction ? false : true);
            OBRequest request = new OBRequest();
            // The request uses the fixed widget id SDK_3 and the article's own URL, so
            // articleDetail must be non-null on this path.
            request.setWidgetId("SDK_3");
            request.setUrl(articleDetail.getArticleUrl());

            // The listener is called when the SDK answers. isOBInserted is only set on success, so
            // after a failure nothing is inserted and the next onPageFinished fetches again.
            Outbrain.fetchRecommendations(request, new RecommendationsListener() {
                @Override
                public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse obRecommendationsResponse) {

                    // Fetches the recommendations from OB server and store it into
                    // inList and exList array list
                    ArrayList<OBRecommendation> OBList = new ArrayList<OBRecommendation>();
                    ArrayList<OBRecommendation> exList = new ArrayList<OBRecommendation>();
                    OBList.addAll(obRecommendationsResponse.getAll());

                    for (int i = 0; i < OBList.size(); i++) {
                        // Paid recommendations go into exList, which lives only for this call;
                        // non-paid ones are appended to the field inList, which click handling
                        // indexes later.
                        if (OBList.get(i).isPaid()){
                            exList.add(OBList.get(i));
                        }
                        else
                        {
                            // inList is never cleared; once recommendations are inserted, later
                            // onPageFinished calls on the same client do not fetch again.
                            inList.add(OBList.get(i));
                        }
                    }

                    // Both lists are rendered by OBController into one HTML string and handed to
                    // the page's insertOutbrain function.
                    String obContent = OBController.generateHTMLResult(inList, exList);
                    view.loadUrl("javascript:insertOutbrain('" + obContent + "')");
                    isOBInserted = true;
                }

                @Override
                public void onOutbrainRecommendationsFailure(Exception e) {
                }
            });
        }

		// With a controller, the HTML it has already built is inserted; if its result is still
		// null at this point, nothing is inserted on this call, and a later onPageFinished can do
		// it.
		if(obController!=null)
        {
            if ((obController.getOutbrainResult() != null) && (!isOBInserted))
            {
                view.loadUrl("javascript:insertOutbrain('" + obController.getOutbrainResult() + "')");
                isOBInserted = true;
            }
        }

        // Set even while a local fetch is still pending, so it marks only the end of page loading.
        isPageFinished = true;
    }

	/**
	 * Returns true on every path, so the WebView never loads a clicked URL itself; each link
	 * becomes an Activity launch, or a Toast for comments when offline.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // All tests are prefix checks on the raw URL, so scheme and host must match exactly; for
        // instance, an https link to one of these hosts falls through to the generic branch.
        final boolean isProUrl = url.startsWith("http://paid.outbrain.com/");
        final boolean isListUrl = url.startsWith("http://traffic.outbrain.com/");
        final boolean isEmail = url.startsWith("mailto:");
        final boolean isTwitter = url.startsWith("http://www.twitter.com/@");
        // A PDF link needs both the host prefix and a .pdf ending; a PDF anywhere else goes to the
        // generic branch.
        final boolean isPdfLink = url.startsWith("http://www.publisher.example") && url.endsWith(".pdf");
        final boolean isAdsClicked = url.startsWith("http://googleads.g.doubleclick.net");

        // Paid recommendation links leave the app through a plain VIEW intent.
        if (isProUrl){
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setData(Uri.parse(url));
            activity.startActivity(newIntent);
        }

        // When user clicks an outbrain link, it will send the url back to the app, then activity will decide what to do.
        else if (isListUrl){
            String parsedUrl = null;

            // Example: a URL ending in /3 gives id "3", which selects element 3 of the
            // recommendation list; the trailing segment must be a decimal index within that list.
            int lastSlashInUrl = url.lastIndexOf('/'); // The last slash will be index before the unique_id
            String id =  url.substring(lastSlashInUrl + 1, url.length());

            // The local inList matches the fetch done in onPageFinished when no controller is set;
            // otherwise the controller's own inList is used.
            if (obController == null)
            {
			     parsedUrl = Outbrain.getOriginalContentURLAndRegisterClick(inList.get(Integer.parseInt(id)));
            }
            else
            {
                parsedUrl = Outbrain.getOriginalContentURLAndRegisterClick(obController.inList.get(Integer.parseInt(id)));
            }

            // The URL obtained from the SDK for the chosen recommendation is opened inside the app
            // by SingleArticleDetailActivity.
            Intent newIntent = new Intent(activity, SingleArticleDetailActivity.class);
            newIntent.putExtra(BTUtil.KEY_SINGLE_ARTICLE_URL, parsedUrl);
            activity.startActivity(newIntent);

        }
        else if (url.startsWith("login://"))
        {
            // Context and login callback are set on the LDAP module before login starts; login
            // then gets the login URL, parameters built from the activity, and the subscription
            // URL.
            LdapModule.getInstance();
            LdapModule.setContext(activity);
            LdapModule.getInstance().setLoginCallback(callback);
            LdapModule.login(BTUtil.LDAP_LOGIN_URL, BTUtil.setLoginParams(activity), BTUtil.ESHOP_LOGIN_SUBSCRIPTION_URL);
		}
		else if (isEmail)
		{
			Intent newIntent = new Intent(Intent.ACTION_VIEW);
			newIntent.setData(Uri.parse(url));
			activity.startActivity(newIntent);
		}
        else if (isTwitter)
        {
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setData(Uri.parse(url));
            activity.startActivity(newIntent);
        }
        else if (isPdfLink)
        {
            Intent pdfIntent = new Intent(activity,PdfUrlActivity.class);
            pdfIntent.putExtra("PDF_ATTACHMENT_URL",url);
            activity.startActivity(pdfIntent);
        }
        else if(isAdsClicked)
        {
            Intent adsIntent = new Intent(Intent.ACTION_VIEW);
            adsIntent.setData(Uri.parse(url));
            activity.startActivity(adsIntent);
        }
        else if(url.startsWith("comment://"))
		{
			// Comments need connectivity; offline, the user only sees a Toast and no screen opens.
			if(BTUtil.isNetworkAvailable(activity))
			{
				Intent intent = new Intent(activity, CommentBox.class);
				// The comment screen receives the document id, URL and headline of the article
				// this client was built with.
				intent.putExtra("ARTICLE_ID_KEY", articleDetail.getDocumentId());
				intent.putExtra("ARTICLE_URL_KEY", articleDetail.getArticleUrl());
				intent.putExtra("ARTICLE_TITLE_KEY", articleDetail.getHeadline());
				activity.startActivity(intent);
			}
			else
			{
				Toast.makeText(activity,"No Internet Access",Toast.LENGTH_LONG).show();
			}
		}
        else{

            // Any other URL goes to an external handler chosen by action, data and the browsable
            // category, with no explicit component or selector.
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setData(Uri.parse(url));
            openIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            openIntent.setComponent(null);
            openIntent.setSelector(null);
            activity.startActivity(openIntent);
        }
		return true;
    }

    /**
     * Lets the controller be supplied after construction; it is only consulted on the next
     * onPageFinished and on later link clicks.
     */
    public void setObController(OBController obController){
        this.obController = obController;
    }
}
