/*
 * Shows one article taken from the search module's latest result response. onCreate parses that
 * JSON into a Feed, takes its first article, and fills an HTML template from assets with the
 * header, authors, date, attachments and body, then loads it into the parallax web view. Body
 * content after the second top-level element is wrapped in a hidden paidContent div; loginSuccess
 * later passes a show flag to the page's showFullContent function. Menu actions toggle a bookmark,
 * cycle the font size and share, and bookmark changes are synced when the activity finishes. App
 * indexing uses the title, description and URL fields set in onCreate, starting there and in
 * onRestart and ending in onStop.
 */
package com.ps.bt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.ps.bt.R;
import com.ps.bt.activities.btwebview.BTWebViewClient;
import com.ps.bt.activities.btwebview.FullScreenVideoWebChromeClient;
import com.ps.bt.localstorage.BTPreferences;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.model.gson.article.Feed;
import com.ps.bt.util.BTUtil;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.SocialShareCallback;
import com.selsadex.gallerymodule.TaggingCallback;
import com.selsadex.gallerymodule.VideoCallback;
import com.selsadex.ldapmodule.LDAPSessionManager;
import com.selsadex.ldapmodule.LoginCallback;
import com.selsadex.parallaxfusewebview.activity.ParallaxActionbarActivity;
import com.selsadex.searchmodule.SearchModule;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import sph.com.bookmarkmodule_android.Bookmarks;

public class SearchSingleArticleDetailActivity extends ParallaxActionbarActivity implements LoginCallback, VideoCallback, SocialShareCallback, TaggingCallback{
	private Feed sectionFeed;
	private ArticleDetail articleDetail = null;
	private Article mArticle = null;
	/**
	 * Starts as paid and is cleared only when the article's isPaid value is exactly 0, so any
	 * other value counts as paid content.
	 */
	private boolean isPaid = true;
	/**
	 * Set after a bookmark add or remove goes through; onPause reads it to sync bookmark data once
	 * when the activity is finishing.
	 */
	private boolean mIsBookmarkModified = false;
	/**
	 * Stays null when no article could be loaded, which is why onRestart and onStop check it
	 * before using it.
	 */
	private GoogleApiClient mClient = null;
	
	/**
	 * These three feed getAction and are set only when an article is found; the indexing calls in
	 * onRestart and onStop skip work while any is null.
	 */
	private Uri mUrl = null;
	private String mTitle = null;
	private String mDescription = null;
	
	private MenuItem mActionBookmark;
	private MenuItem mActionFontSize;
	private MenuItem mActionShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		String searchResponse = SearchModule.getInstance().getSearchResultResponse();
		
		// If Gson throws, the exception is swallowed and this empty Feed is kept; if Gson returns
		// null instead, the else branch at the end shows a toast and finishes.
		sectionFeed = new Feed();
		Gson gson = new Gson();
		try {
			sectionFeed = gson.fromJson(searchResponse, Feed.class);
		} catch (Exception e) {
			
		}

		if(sectionFeed != null){
			// Only the first article of the response is displayed; an empty list shows the error
			// toast and finishes.
			if(sectionFeed.getArticles().size() > 0){
				mArticle = sectionFeed.getArticles().get(0);			
				articleDetail = mArticle.getArticleDetail();
				
				mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
				mUrl = Uri.parse("android-app://com.ps.bt/" + articleDetail.getArticleUrl().replace("http://", "http/"));
				mTitle = articleDetail.getHeadline();
				mDescription = articleDetail.getTeaser();
				mClient.connect();
				// getAction reads mTitle, mDescription and mUrl, so they must be assigned before
				// this call.
				AppIndex.AppIndexApi.start(mClient, getAction());
				
				// Rebuilds the menu so onCreateOptionsMenu runs toggleBookmark now that
				// articleDetail is set and the icon can reflect the saved bookmark state.
				invalidateOptionsMenu();
				
				if(articleDetail.getIsPaid() == 0){
					isPaid = false;
				}
				
				// Get the font-size from preference.
				String defaultFontSize = BTUtil.FONT_SIZE_ARR[0];
				// This stored size is handed to BTWebViewClient below; the font-size menu action
				// updates the same preference.
				String fontSize = BTPreferences.getInsance(this).getStringPreference("BT_FONT_SIZE");
				
				String content = BTUtil.getHTMLFileString(this, "webview/index2.html");
				// Converts the header height from pixels to dp by dividing by screen density; for
				// example, 300 px at density 2.0 gives 150.0, which is later written as the body's
				// top padding.
				double dimens = getResources().getDimension(R.dimen.parallax_header_height) / getResources().getDisplayMetrics().density;

				Document webViewDoc = Jsoup.parse(content);
				
				// Set header.
				webViewDoc.select("div#articleKicker").html(articleDetail.getKicker());
				
				webViewDoc.select("div#articleTitle").html(articleDetail.getHeadline());
				webViewDoc.select("div#articleSubHeadline").html(articleDetail.getSubheadline());
	
				
				// Builds a comma-separated name list, for example "A, B" for two authors, plus
				// mailto and twitter links for each author that has them; author-div switches from
				// noAuthor to hasAuthor only if at least one author has an email or handle.
				if(articleDetail.getAuthor().size() > 0){
					String authorName = "";
					String authorHtml = "";
					for(int i = 0; i < articleDetail.getAuthor().size();i++){
						if(i == 0){
							authorName = articleDetail.getAuthor().get(i).getName();
						}else{
							authorName = authorName + ", " + articleDetail.getAuthor().get(i).getName(); 
						}
						
						String authorEmail = articleDetail.getAuthor().get(i).getAuthorEmail();
						String authorTwitter = articleDetail.getAuthor().get(i).getTwitterHandler();
						
						if(!authorEmail.equals("") || !authorTwitter.equals("")){
							if(!authorEmail.equals("")){
								String encodedEmail = TextUtils.htmlEncode(authorEmail);
								// The encoded email is used both in the href and as the visible
								// link text.
								authorHtml = authorHtml + "<a class=\"author-email\" target=\"_blank\" href=\"mailto:"+encodedEmail+"\">" + encodedEmail + "</a><div></div>";
							}
							
							if(!authorTwitter.equals("")){
								String encodedTwitter = TextUtils.htmlEncode(authorTwitter);
								// The handle is URI-encoded for the link path but HTML-encoded for
								// the visible text.
								authorHtml = authorHtml + "<a class=\"author-twitter\" target=\"_blank\" href=\"http://www.twitter.com/"+Uri.encode(authorTwitter)+"\">" + encodedTwitter + "</a><div></div>";
							}
							
							webViewDoc.select("div#author-div").removeClass("noAuthor");
							webViewDoc.select("div#author-div").addClass("hasAuthor");
						}
						
					}
					
					webViewDoc.select("div#author-div").html(authorHtml);
					webViewDoc.select("span#articleAuthor").html(TextUtils.htmlEncode(authorName));
					webViewDoc.select("div#articleAuthor-div").attr("style", "display:block");
				}
	
				// The publication date is split into parts and reformatted before being placed in
				// articleDate below.
				String[] dateTime = BTUtil.splitDate(articleDetail.getPublicationDate());
				
				String convertDate = BTUtil.getFormattedDateTime(dateTime, true);
				String date = convertDate;
				
				String articleBody = articleDetail.getBody();

				boolean isInfoGraphicArticle = false;
				// Only the first section of each section-list entry is checked. The first
				// "Infographics" match puts the teaser in a visible paragraph and the whole body
				// in the hidden paidContent div, then stops the loop.
				for(int i = 0; i < articleDetail.getArticleSectionList().size(); i++) {
				String articleSectionListName = articleDetail.getArticleSectionList().get(i).getSections().get(0).getName();
				if(articleSectionListName.equals("Infographics")){
					isInfoGraphicArticle = true;
	            	articleBody = "<p>" + articleDetail.getTeaser() + "</p><p></p>" + "<div id=\"paidContent\" style=\"display:none;\">" +  articleBody + "</div>";
	            	break;
	            }
	        }
				if(!isInfoGraphicArticle){
					
					Document bodyDoc = Jsoup.parse(articleBody);
					Elements iframeElements = bodyDoc.select("iframe");
					
					for(int i = 0; i < iframeElements.size(); i++){
						String iframeurl = iframeElements.get(i).attr("src");
						if(!iframeurl.startsWith("http")){
							iframeurl = "http:" + iframeurl;
							iframeElements.get(i).attr("src", iframeurl);
						}
					}
				
					String banner = "<div id='btappandroid-articlebanners' style=\"text-align:center;\">\n" + 
										"    <script type='text/javascript'>\n" + 
										"        googletag.display('btappandroid-articlebanners');\n" + 
										"    </script>\n" + 
									"</div>";

					// ":eq(1)" is zero-based, so this selects the second top-level element of the
					// body, and the ad banner is appended inside it.
					Elements paragraph = bodyDoc.select("body>*:eq(1)");		
										
					paragraph.append(banner);
					
					// The third and later top-level elements are copied as HTML, removed, and
					// re-added inside the second element within the hidden paidContent div. With
					// five paragraphs, the first two stay visible and paragraphs 3 to 5 are
					// hidden. With fewer than two elements, the selection is empty and nothing is
					// appended.
					String paidParagraph = bodyDoc.select("body>*:gt(1)").toString();					
					bodyDoc.select("body>*:gt(1)").remove();
					paragraph.append("<div id=\"paidContent\" style=\"display:none;\">" + paidParagraph + "</div>");
					
					// Serializes the whole parsed document, which Jsoup wraps in html, head and
					// body, and this string is then inserted into newsletterContent.
					articleBody = bodyDoc.toString();
				}
				
				webViewDoc.select("div#articleDate").html(date);
	
				// The attachment container is always added, even when empty. Each attachment
				// becomes a link with a PDF icon and its HTML-encoded name.
				String attachmentHTML = "<div class=\"articleAttachment\">";
	
				if(articleDetail.getMetadata() != null){
					for(int i = 0; i < articleDetail.getMetadata().getAttachments().size(); i++){
						String attachmentUrl = articleDetail.getMetadata().getAttachments().get(i).getUrl();
						String attachmentName = articleDetail.getMetadata().getAttachments().get(i).getName();
						attachmentHTML = attachmentHTML + "<a class=\"attachment\" href=\"" + TextUtils.htmlEncode(attachmentUrl) + "\">";
						attachmentHTML = attachmentHTML +"<table><tr>";
						attachmentHTML = attachmentHTML +"<td><img src=\"img/application-pdf.png\"/></td>";
						attachmentHTML = attachmentHTML +"<td><div class=\"attachment-name\">" + TextUtils.htmlEncode(attachmentName) + "</div></td>";
						attachmentHTML = attachmentHTML +"</tr></table>";
						attachmentHTML = attachmentHTML +"</a>";
					}
				}
				
				attachmentHTML = attachmentHTML + "</div>";
				
				// Places the attachment block right after the date div.
				webViewDoc.select("div#articleDate").after(attachmentHTML);

				// Set Body.
				webViewDoc.select("div#newsletterContent").html(articleBody);
	
				_webView.getSettings().setJavaScriptEnabled(true);
				_webView.getSettings().setLoadWithOverviewMode(true);
				_webView.getSettings().setUseWideViewPort(true);
				
				_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
				_webView.setWebChromeClient(new FullScreenVideoWebChromeClient(this));
				
				// The header image is shown only when there is a photo gallery and the article is
				// not an infographic. It takes the first photo of the first gallery, and the body
				// padding keeps text below the parallax header.
				if(articleDetail.getPhotoGallery().size() > 0 && !isInfoGraphicArticle){
					
					String imageUrl = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(0).getPath();
					
					Glide.with(this).load(imageUrl).placeholder(R.color.transparent_color).into(_image);
					
					//Put styling on if have image to show.
					webViewDoc.select("body").attr("style", "padding-top:"+dimens+"px");
				}else{
					//Put styling off if no image to show.
					webViewDoc.select("body").attr("style", "padding-top:0px");
					_image.setVisibility(View.GONE);
				}
				
				// Tapping the header image opens the gallery module, with this activity supplying
				// the video, share and tagging callbacks.
				_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					BTUtil.gotoGalleryModule(articleDetail, getApplicationContext(), SearchSingleArticleDetailActivity.this,
									SearchSingleArticleDetailActivity.this, SearchSingleArticleDetailActivity.this);
	
					}
				});
	
				//Disable Long Tap
				_webView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Returning true consumes the long press, so the web view shows no
						// selection or context menu.
						return true;
					}
				});
	
				_webView.setWebViewClient(new BTWebViewClient(articleDetail, fontSize, this, this, isPaid, _pbLoading));
				// The asset base URL lets relative paths in the template and generated HTML, such
				// as img/application-pdf.png, resolve against the webview assets folder.
				_webView.loadDataWithBaseURL("file:///android_asset/webview/", webViewDoc.toString(), null, null, null);
	
				// Page-view analytics broadcast. CONTENTCATEGORY is "2" only when isPaid is 1,
				// otherwise "1", and CONTENTTYPE "1" marks the article view, unlike the "2" sent
				// from sendTagging.
				Intent intent = new Intent("SEND_PAGE_TAG");
				intent.putExtra("LEVEL2", BTUtil.AT_LEVEL2ID_NEWS);
				intent.putExtra("CHAPTER", articleDetail.getHeadline());
				intent.putExtra("PAGENAME", articleDetail.getHeadline());
				intent.putExtra("URL", articleDetail.getArticleUrl());
				if(articleDetail.getAuthor().size() > 0){
					intent.putExtra("AUTHOR", articleDetail.getAuthor().get(0).getName());
				}else{
					intent.putExtra("AUTHOR", "");
				}
				if(articleDetail.getIsPaid() == 1){
					intent.putExtra("CONTENTCATEGORY", "2");
				}else{
					intent.putExtra("CONTENTCATEGORY", "1");
				}
				intent.putExtra("CONTENTTYPE", "1");
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			} else {
				// No article in the search response.
				Toast.makeText(this, "Unable to fetch this Article", Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			Toast.makeText(this, "Unable to fetch this Article", Toast.LENGTH_LONG).show();
			finish();
		}
		// Runs on the failure paths too, after finish() has been requested.
		showActionBar("ARTICLE");
	}
	
	public void setCustomActionBarTitle(String title){
		// Depends on the custom action bar view installed by showActionBar; calling it first would
		// fail to find the title view.
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.custom_actionbar_title);
		titleTxtView.setTypeface(BTUtil.getFont(this, "fonts/SourceSerifPro-Semibold.otf"));
		titleTxtView.setText(title);
	}
	
	public void showActionBar(String title){
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the view is attached by setCustomView next.
		View titleView = inflator.inflate(R.layout.actionbar_title, null);
		
		actionBar.setCustomView(titleView);
		setCustomActionBarTitle(title);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			
			case android.R.id.home:
				finish();
				break;
				
			case R.id.action_bookmark:
				// Bookmarks are keyed by article URL. If adding throws JSONException, the break
				// skips the icon change, the analytics broadcast and the modified flag.
				Boolean bookmarkExists = Bookmarks.getInstance().isCognitoBookmarkExist(articleDetail.getArticleUrl());
				
				Intent intent = new Intent("SEND_NAVIGATION_TAG");
				intent.putExtra("LEVEL2", "5");
				intent.putExtra("CLICKTYPE", "ACTION");
				
					if(bookmarkExists){
						intent.putExtra("PAGENAME", "Bookmark_Remove::" + articleDetail.getHeadline());
						Bookmarks.getInstance().removeCognitoBookmark(articleDetail.getArticleUrl());
						item.setIcon(getResources().getDrawable(R.drawable.ic_action_bookmark));
					}else{
						intent.putExtra("PAGENAME", "Bookmark_Add::" + articleDetail.getHeadline());
						try {
							// The full article is stored as JSON along with URL, headline,
							// document id and publication date.
							Bookmarks.getInstance().addCognitoBookmark(articleDetail.getArticleUrl(),articleDetail.getHeadline(), articleDetail.getDocumentId(), mArticle.toJSON(), articleDetail.getPublicationDate());
						} catch (JSONException e) {
							e.printStackTrace();
							break;
						}
						item.setIcon(getResources().getDrawable(R.drawable.ic_action_bookmarked));
					}
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				mIsBookmarkModified = true;
				
				break;	
				case R.id.action_font_size:
					
					// Get the font-size from preference.
					String fontSize = BTPreferences.getInsance(getApplicationContext()).getStringPreference("BT_FONT_SIZE");
					
					// Getting the next font-size array index. If the current index is max, it wraps to the first size.
					for(int i=0; i < BTUtil.FONT_SIZE_ARR.length; i++){
						if(fontSize.equals(BTUtil.FONT_SIZE_ARR[i])){
							if(i == (BTUtil.FONT_SIZE_ARR.length-1)){
								fontSize = BTUtil.FONT_SIZE_ARR[0];
							}else{
								fontSize = BTUtil.FONT_SIZE_ARR[i+1];
							}
							break;
						}else if(i == (BTUtil.FONT_SIZE_ARR.length-1)){
							fontSize = BTUtil.FONT_SIZE_ARR[0];
						}
					}
					
					//Save in preference
					BTPreferences.getInsance(getApplicationContext()).saveStringPreference("BT_FONT_SIZE", fontSize);
					
					// Change the font size on full Article.
					_webView.loadUrl("javascript:changeFontSize('"+fontSize+"')");
					
					break;
				case R.id.action_share:
					
					String title = articleDetail.getHeadline();
					String desc = articleDetail.getTeaser();
					String url = articleDetail.getArticleUrl();
					
					// Shares headline, teaser and URL, then reports the share as a navigation
					// action for analytics.
					BTUtil.shareArticle(this, title, desc, url, BTUtil.BT_PHONE_APP_SHARING_CODE);
					Intent intent1 = new Intent("SEND_NAVIGATION_TAG");
					intent1.putExtra("LEVEL2", "5");
					intent1.putExtra("PAGENAME", "Share::" + articleDetail.getHeadline());
					intent1.putExtra("CLICKTYPE", "ACTION");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
				
					break;
					
			default:
				break;
		}
		// Every item, handled or not, is reported as consumed.
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.article_detail_menu, menu);
		mActionBookmark = menu.findItem(R.id.action_bookmark);
		mActionFontSize = menu.findItem(R.id.action_font_size);
		mActionShare = menu.findItem(R.id.action_share);
		
		// Called whenever the menu is built, including after invalidateOptionsMenu in onCreate.
		toggleBookmark();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only sets the bookmark icon to match whether the article URL is already bookmarked; it never
	 * changes the bookmark. Does nothing while articleDetail is null.
	 */
	private void toggleBookmark() {
		if (articleDetail != null) {
			Boolean bookmarkExists = Bookmarks.getInstance().isCognitoBookmarkExist(articleDetail.getArticleUrl());
			if (bookmarkExists) {
				mActionBookmark.setIcon(getResources().getDrawable(R.drawable.ic_action_bookmarked));
			} else {
				mActionBookmark.setIcon(getResources().getDrawable(R.drawable.ic_action_bookmark));
			}
		}
	}
	
	@Override
	public void loginSuccess(int status, String resultCode, String message, String aoVisitorId){
		
		// if the article type is Premium and you have not logged, then hide the full content.
		boolean shouldShow = true;
		// Full content is hidden only for paid articles when no login session exists; free
		// articles are always shown in full.
		if(!LDAPSessionManager.getInstance().isLoggedIn() && isPaid){
			shouldShow = false;
		}
		_webView.loadUrl("javascript:showFullContent("+shouldShow+")");
		
		// Send the user type and visitor id through broadcast, which will be used in Analytics.
		Intent intent = new Intent("USER_TYPE_PAID_OR_FREE");
		// Sends type "2" on every successful login callback, together with the visitor id.
		intent.putExtra("type", "2");
		intent.putExtra("visitorid", aoVisitorId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	public void loginFail(int status, String resultCode, String message, String aoVisitorId) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void userTapOnVideo(String url, GalleryModule.VIDEO_TYPES type) {
		
	}

	@Override
	public void userShareContent(Activity act, String imgPath, String articleUrl, String articleTitle, String articleDescription) {
		// Ignores the passed image path, URL, title and description, and shares this activity's
		// article instead.
		String title = articleDetail.getHeadline();
		String desc = articleDetail.getTeaser();
		String url = articleDetail.getArticleUrl();
		BTUtil.shareArticle(act, title, desc, url, BTUtil.BT_PHONE_APP_SHARING_CODE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BTUtil.activityAnimation(this);
		
		// Syncs only once, when leaving for good after a bookmark change, so ordinary pauses do no
		// syncing.
		if (this.isFinishing() && mIsBookmarkModified) {
			Bookmarks.getInstance().syncCognitoData(null);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BTUtil.activityAnimation(this);
	}
	
	@Override
	public void sendTagging(String pageName, String articleUrl, String contentType, int galleryIndex, String author, String contentCategory) {
		// Matches the page tag sent in onCreate, but with CONTENTTYPE "2" and the gallery index as
		// PAGE. All other parameters are ignored in favour of articleDetail.
		Intent intent = new Intent("SEND_PAGE_TAG");
		intent.putExtra("LEVEL2", BTUtil.AT_LEVEL2ID_NEWS);
		intent.putExtra("CHAPTER", articleDetail.getHeadline());
		intent.putExtra("PAGENAME", articleDetail.getHeadline());
		intent.putExtra("URL", articleDetail.getArticleUrl());
		if(articleDetail.getAuthor().size() > 0){
			intent.putExtra("AUTHOR", articleDetail.getAuthor().get(0).getName());
		}else{
			intent.putExtra("AUTHOR", "");
		}
		if(articleDetail.getIsPaid() == 1){
			intent.putExtra("CONTENTCATEGORY", "2");
		}else{
			intent.putExtra("CONTENTCATEGORY", "1");
		}
		intent.putExtra("CONTENTTYPE", "2");
		intent.putExtra("PAGE", ""+galleryIndex);
				
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	public Action getAction() {
		// Builds the indexing entry from mTitle, mDescription and mUrl, which are only set once an
		// article has loaded.
		Thing object = new Thing.Builder().setName(mTitle).setDescription(mDescription).setUrl(mUrl).build();

		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts indexing only when an article was loaded and the client is neither connected
		// nor connecting, which avoids a second connect.
		if (mClient != null && mTitle != null && mDescription != null && mUrl != null && !mClient.isConnected() && !mClient.isConnecting()) {
			mClient.connect();
			AppIndex.AppIndexApi.start(mClient, getAction());
		}
	}
	
	@Override
	public void onStop() {
		// Indexing is ended before disconnecting, because the end call needs a live client; this
		// runs before super.onStop.
		if (mClient != null && mTitle != null && mDescription != null && mUrl != null && (mClient.isConnected() || mClient.isConnecting())) {
			AppIndex.AppIndexApi.end(mClient, getAction());
			mClient.disconnect();
		}
		super.onStop();
	}
}
