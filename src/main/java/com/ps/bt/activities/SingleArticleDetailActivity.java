/*
 * Loads one article by URL or id, builds its page from an HTML asset with jsoup, and shows it in
 * the parallax web view. The action bar offers bookmark, font-size and share actions. onCreate
 * registers this activity with DataHub and requests the feed. onSuccess takes the first article,
 * fills the template, hides all but the opening of the body in a paidContent div, and hands the
 * page to BTWebViewClient. The fields it sets are read later by the menu, login, share and tagging
 * callbacks, and interactions are reported as local broadcasts for tagging.
 */
package com.ps.bt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import android.util.Log;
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
import com.ps.bt.R;
import com.ps.bt.activities.btwebview.BTWebViewClient;
import com.ps.bt.activities.btwebview.FullScreenVideoWebChromeClient;
import com.ps.bt.localstorage.BTPreferences;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.model.gson.article.Feed;
import com.ps.bt.request.BTFEED;
import com.ps.bt.request.DataHub;
import com.ps.bt.request.OnResponseListener;
import com.ps.bt.util.BTUtil;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.SocialShareCallback;
import com.selsadex.gallerymodule.TaggingCallback;
import com.selsadex.gallerymodule.VideoCallback;
import com.selsadex.ldapmodule.LDAPSessionManager;
import com.selsadex.ldapmodule.LoginCallback;
import com.selsadex.parallaxfusewebview.activity.ParallaxActionbarActivity;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

import sph.com.bookmarkmodule_android.Bookmarks;

public class SingleArticleDetailActivity extends ParallaxActionbarActivity implements OnResponseListener, LoginCallback,
		VideoCallback, SocialShareCallback, TaggingCallback{
	/**
	 * Set only in onSuccess once a found article arrives; the bookmark and share actions check it
	 * for null before use.
	 */
	private ArticleDetail articleDetail = null;
	private Article mArticle = null;
	private Feed sectionFeed;
	/**
	 * Stays true unless the loaded article reports getIsPaid() of 0; it is passed to
	 * BTWebViewClient and read again in loginSuccess.
	 */
	private boolean isPaid = true;

	private MenuItem mActionBookmark;
	private MenuItem mActionFontSize;
	private MenuItem mActionShare;

	/**
	 * Set when a bookmark is added or removed, so onPause knows to sync the bookmark store when
	 * the activity finishes.
	 */
	private boolean mIsBookmarkModified = false;
	/**
	 * Built only in onSuccess, so the lifecycle hooks null-check it together with the title,
	 * description and URL before using it.
	 */
	private GoogleApiClient mClient = null;
	private Uri mUrl = null;
	private String mTitle = null;
	private String mDescription = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extra holds either an article id or another value; either way it is formatted into a
		// feed URL below.
		String singleArticleUrl = intent.getExtras().getString(BTUtil.KEY_SINGLE_ARTICLE_URL);
		boolean isArticleId = intent.getBooleanExtra("IS_ARTICLE_ID", false);

		if (isArticleId) {
			singleArticleUrl = String.format(BTUtil.SEARCH_ARTICLE_URL, singleArticleUrl);
		} else {
			singleArticleUrl = String.format(BTUtil.OB_SEARCH_URL, singleArticleUrl);
		}

		sectionFeed = new Feed();
		// The listener is registered under the same URL used for the request, so the response is
		// routed back to this activity's onSuccess or onFail.
		DataHub.getInstance().addOnResponseListener(singleArticleUrl, this);
		DataHub.getInstance().getBTFeed(singleArticleUrl, this, BTFEED.SECTION, false, false);
		Log.d("singledetail", singleArticleUrl);
		showActionBar("ARTICLE");
	}

	/**
	 * Needs the custom view installed by showActionBar first, otherwise getCustomView has nothing
	 * to search.
	 */
	public void setCustomActionBarTitle(String title) {
		TextView titleTxtView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.custom_actionbar_title);
		titleTxtView.setTypeface(BTUtil.getFont(this, "fonts/SourceSerifPro-Semibold.otf"));
		titleTxtView.setText(title);
	}

	/**
	 * Replaces the default title with the actionbar_title layout and shows an up button, which
	 * onOptionsItemSelected handles by finishing the activity.
	 */
	public void showActionBar(String title) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_title, null);
		actionBar.setCustomView(v);

		setCustomActionBarTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Toggles the bookmark: removes it if the article URL is already stored, otherwise adds it
		// with the article serialized as JSON, then swaps the icon and broadcasts a navigation
		// tag.
		case R.id.action_bookmark:
			if (articleDetail == null)
				break;
			Boolean bookmarkExists = Bookmarks.getInstance().isCognitoBookmarkExist(articleDetail.getArticleUrl());
			Intent tagIntent = new Intent("SEND_NAVIGATION_TAG");

			tagIntent.putExtra("LEVEL2", "5");

			tagIntent.putExtra("CLICKTYPE", "ACTION");
			if (bookmarkExists) {
				tagIntent.putExtra("PAGENAME", "Bookmark_Remove::" + articleDetail.getHeadline());
				Bookmarks.getInstance().removeCognitoBookmark(articleDetail.getArticleUrl());
				item.setIcon(getResources().getDrawable(R.drawable.ic_action_bookmark));
			} else {
				tagIntent.putExtra("PAGENAME", "Bookmark_Add::" + articleDetail.getHeadline());
				try {
					Bookmarks.getInstance().addCognitoBookmark(articleDetail.getArticleUrl(),
							articleDetail.getHeadline(), articleDetail.getDocumentId(), mArticle.toJSON(),
							articleDetail.getPublicationDate());
				} catch (JSONException e) {
					e.printStackTrace();
					// On a serialization failure this break skips the icon change, the broadcast
					// and the modified flag, so the menu still shows the article as not
					// bookmarked.
					break;
				}
				item.setIcon(getResources().getDrawable(R.drawable.ic_action_bookmarked));
			}
			LocalBroadcastManager.getInstance(this).sendBroadcast(tagIntent);
			mIsBookmarkModified = true;
			break;

		case R.id.action_font_size:
			// Cycles to the next entry of FONT_SIZE_ARR, wrapping from the last back to the first;
			// a stored value not found in the array also resets to the first entry. E.g. with
			// three sizes and the third stored, the first is saved.
			String fontSize = BTPreferences.getInsance(getApplicationContext()).getStringPreference("BT_FONT_SIZE");
			for (int i = 0; i < BTUtil.FONT_SIZE_ARR.length; i++) {
				if (fontSize.equals(BTUtil.FONT_SIZE_ARR[i])) {
					if (i == BTUtil.FONT_SIZE_ARR.length - 1)
						fontSize = BTUtil.FONT_SIZE_ARR[0];
					else
						fontSize = BTUtil.FONT_SIZE_ARR[i + 1];
					break;
				} else if (i == BTUtil.FONT_SIZE_ARR.length - 1)
					fontSize = BTUtil.FONT_SIZE_ARR[0];
			}
			BTPreferences.getInsance(getApplicationContext()).saveStringPreference("BT_FONT_SIZE", fontSize);
			// The page's changeFontSize script applies the new size without reloading the article.
			_webView.loadUrl("javascript:changeFontSize('" + fontSize + "')");
			break;

		case R.id.action_share:
			if (articleDetail == null)
				break;
			String title = articleDetail.getHeadline();
			String desc = articleDetail.getTeaser();
			String url = articleDetail.getArticleUrl();
			BTUtil.shareArticle(this, title, desc, url, BTUtil.BT_PHONE_APP_SHARING_CODE);
			Intent tagShareIntent = new Intent("SEND_NAVIGATION_TAG");
			tagShareIntent.putExtra("LEVEL2", "5");
			tagShareIntent.putExtra("PAGENAME", "Share::" + articleDetail.getHeadline());
			tagShareIntent.putExtra("CLICKTYPE", "ACTION");
			LocalBroadcastManager.getInstance(this).sendBroadcast(tagShareIntent);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.article_detail_menu, menu);

		mActionBookmark = menu.findItem(R.id.action_bookmark);
		mActionFontSize = menu.findItem(R.id.action_font_size);
		mActionShare = menu.findItem(R.id.action_share);

		// The menu items exist only from here on; onSuccess calls invalidateOptionsMenu so this
		// runs again once articleDetail is set and the icon matches the stored bookmark.
		toggleBookmark();

		return super.onCreateOptionsMenu(menu);
	}

	private void toggleBookmark() {
		if (articleDetail != null) {
			Boolean bookmarkExists = Bookmarks.getInstance().isCognitoBookmarkExist(articleDetail.getArticleUrl());
			if (bookmarkExists)
				mActionBookmark.setIcon(getResources().getDrawable(R.drawable.ic_action_bookmarked));
			else
				mActionBookmark.setIcon(getResources().getDrawable(R.drawable.ic_action_bookmark));
		}
	}

	@Override
	public void onSuccess(BTFEED btFeed, final Object object) {
		// An article counts as found only when the feed has at least one article and its first
		// entry is marked found; otherwise a toast is shown and the activity closes.
		sectionFeed = (Feed) object;

		if (sectionFeed != null) {
			if (sectionFeed.getArticles().size() > 0 && sectionFeed.getArticles().get(0).found) {

				mArticle = sectionFeed.getArticles().get(0);
				articleDetail = mArticle.getArticleDetail();
				mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
				mUrl = Uri.parse("android-app://com.ps.bt/" + articleDetail.getArticleUrl().replace("http://", "http/"));
				mTitle = articleDetail.getHeadline();
				mDescription = articleDetail.getTeaser();
				mClient.connect();
				// Started here and ended in onStop; onRestart starts it again if the client had
				// been disconnected.
				AppIndex.AppIndexApi.start(mClient, getAction());
				invalidateOptionsMenu();
				String fontSize = BTUtil.FONT_SIZE_ARR[0];
				String selFontSize = BTPreferences.getInsance(this).getStringPreference("BT_FONT_SIZE");

				String html = BTUtil.getHTMLFileString(this, "webview/index2.html");

				// Converts the header height from pixels to dp, which the web view treats as CSS
				// pixels, e.g. 300px at density 2 gives 150 for the body's top padding.
				double headerHeight = getResources().getDimension(R.dimen.parallax_header_height)
						/ getResources().getDisplayMetrics().density;

				Document doc = Jsoup.parse(html);
				doc.select("div#articleKicker").html(articleDetail.getKicker());
				doc.select("div#articleTitle").html(articleDetail.getHeadline());
				doc.select("div#articleSubHeadline").html(articleDetail.getSubheadline());

				// Joins author names with commas and collects a mailto or Twitter link for each
				// author that has one; the author block switches from noAuthor to hasAuthor only
				// when at least one link exists.
				if (articleDetail.getAuthor().size() > 0) {
					String name = "";
					String links = "";
					for (int i = 0; i < articleDetail.getAuthor().size(); i++) {
						if (i == 0)
							name = articleDetail.getAuthor().get(i).getName();
						else
							name = name + ", " + articleDetail.getAuthor().get(i).getName();

						String email = articleDetail.getAuthor().get(i).getAuthorEmail();
						String twitter = articleDetail.getAuthor().get(i).getTwitterHandler();
						if (!email.equals("") || !twitter.equals("")) {
							if (!email.equals(""))
								links = links + "<a class=\"author-email\" target=\"_blank\" href=\"mailto:" + Entities.escape(email)
										+ "\">" + Entities.escape(email) + "</a><div></div>";
							if (!twitter.equals(""))
								links = links + "<a class=\"author-twitter\" target=\"_blank\" href=\"http://www.twitter.com/"
										+ Entities.escape(twitter) + "\">" + Entities.escape(twitter) + "</a><div></div>";

							doc.select("div#author-div").removeClass("noAuthor");
							doc.select("div#author-div").addClass("hasAuthor");
						}
					}

					doc.select("div#author-div").html(links);
					doc.select("span#articleAuthor").html(Entities.escape(name));

					doc.select("div#articleAuthor-div").attr("style", "display:block");
				}

				String[] timestamp = BTUtil.splitDate(articleDetail.getPublicationDate());
				String date = BTUtil.getFormattedDateTime(timestamp, true);

				String body = articleDetail.getBody();
				boolean isInfoGraphicArticle = false;
				// An article where the first section of any section list entry is named
				// Infographics shows only its teaser, with the full body hidden in paidContent,
				// and skips the iframe and banner handling below.
				for (int j = 0; j < articleDetail.getArticleSectionList().size(); j++) {
					if (articleDetail.getArticleSectionList().get(j).getSections().size() > 0) {
						if (articleDetail.getArticleSectionList().get(j).getSections().get(0).getName()
								.equals("Infographics")) {
							isInfoGraphicArticle = true;

							body = "<p>" + articleDetail.getTeaser() + "</p>"
									+ "<p></p><div id=\"paidContent\" style=\"display:none;\">" + body + "</div>";
							break;
						}
					}
				}
				if (!isInfoGraphicArticle) {
					Document bodyDoc = Jsoup.parse(body);
					Elements iframe = bodyDoc.select("iframe");
					for (int k = 0; k < iframe.size(); k++) {
						String iframeurl = iframe.get(k).attr("src");
						// Protocol-relative sources such as //host/embed get an http: prefix,
						// since against the file base URL used to load the page they would resolve
						// to file:.
						if (!iframeurl.startsWith("http")) {
							iframeurl = "http:" + iframeurl;
							iframe.get(k).attr("src", iframeurl);
						}
					}

					// Adding Article Banner
					String articleBanner = "<div id='btappandroid-articlebanners' style=\"text-align:center;\">\n"
							+ "    <script type='text/javascript'>\n" + "        googletag.display('btappandroid-articlebanners');\n"
							+ "    </script>\n" + "</div>";
					// Selects the second top-level element (index 1); the ad banner goes inside it
					// and every later element is moved into a hidden paidContent div appended to
					// it. E.g. with five paragraphs, the first two stay visible and the last three
					// are hidden. With fewer than two elements the selection is empty and neither
					// is added.
					Elements firstPara = bodyDoc.select("body>*:eq(1)");
					firstPara.append(articleBanner);

					// appending remaining paras to the paidContent div
					String paid = bodyDoc.select("body>*:gt(1)").toString();
					bodyDoc.select("body>*:gt(1)").remove();

					firstPara.append("<div id=\"paidContent\" style=\"display:none;\">" + paid + "</div>");
					body = bodyDoc.toString();
				}

				doc.select("div#articleDate").html(date);

				String attachmentsStart2 = "<div class=\"articleAttachment\">";
				if (articleDetail.getMetadata() != null) {
					for (int i = 0; i < articleDetail.getMetadata().getAttachments().size(); i++) {
						String attachmentUrl = articleDetail.getMetadata().getAttachments().get(i).getUrl();
						String attachmentName = articleDetail.getMetadata().getAttachments().get(i).getName();
						attachmentsStart2 = attachmentsStart2 + "<a class=\"attachment\" href=\"" + Entities.escape(attachmentUrl) + "\">";
						attachmentsStart2 = attachmentsStart2 + "<table><tr>";
						attachmentsStart2 = attachmentsStart2 + "<td><img src=\"img/application-pdf.png\"/></td>";
						attachmentsStart2 = attachmentsStart2 + "<td><div class=\"attachment-name\">" + Entities.escape(attachmentName)
								+ "</div></td>";
						attachmentsStart2 = attachmentsStart2 + "</tr></table>";
						attachmentsStart2 = attachmentsStart2 + "</a>";
					}
				}
				attachmentsStart2 = attachmentsStart2 + "</div>";
				// The attachment block is inserted after the date even when there is no metadata,
				// as an empty div; each attachment becomes a link with a PDF icon and its escaped
				// name.
				doc.select("div#articleDate").after(attachmentsStart2);

				doc.select("div#newsletterContent").html(body);


				_webView.getSettings().setJavaScriptEnabled(true);
				_webView.getSettings().setLoadWithOverviewMode(true);
				_webView.getSettings().setUseWideViewPort(true);
				_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
				_webView.getSettings().setAllowFileAccessFromFileURLs(false);
				_webView.setWebChromeClient(new FullScreenVideoWebChromeClient(this));

				// A header photo is shown only for non-infographic articles with a gallery; the
				// body then gets top padding equal to the header height so the text starts below
				// the image.
				if (articleDetail.getPhotoGallery().size() > 0 && !isInfoGraphicArticle) {
					String path = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(0).getPath();
					Glide.with(this).load(path).placeholder(R.color.transparent_color).into(_image);
					doc.select("body").attr("style", "padding-top:" + headerHeight + "px");
				}
				else{
					doc.select("body").attr("style", "padding-top:0px");
					_image.setVisibility(View.GONE);
				}
				_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the gallery for the current article, with this activity receiving
						// the video, share and tagging callbacks.
						BTUtil.gotoGalleryModule(articleDetail ,getApplicationContext() , SingleArticleDetailActivity.this, SingleArticleDetailActivity.this, SingleArticleDetailActivity.this);
					}
				});

				if (articleDetail.getIsPaid() == 0) {
					isPaid = false;
				}

				// swallow long clicks so no text selection menu appears
				_webView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

				// isPaid must already be settled here, since the client is built with its value
				// along with the stored font size.
				_webView.setWebViewClient(new BTWebViewClient(articleDetail, selFontSize, SingleArticleDetailActivity.this,
                    SingleArticleDetailActivity.this, isPaid, _pbLoading));
				// The asset base URL lets the template's relative paths, such as
				// img/application-pdf.png, resolve from the app's webview assets.
				_webView.loadDataWithBaseURL("file:///android_asset/webview/", doc.toString(), null, null, null);

				// Page-view tag: CONTENTCATEGORY is 2 for paid and 1 for free articles, and
				// CONTENTTYPE 1 marks an article page.
				Intent tagIntent = new Intent("SEND_PAGE_TAG");
				tagIntent.putExtra("LEVEL2", BTUtil.AT_LEVEL2ID_NEWS);
				tagIntent.putExtra("CHAPTER", articleDetail.getHeadline());
				tagIntent.putExtra("PAGENAME", articleDetail.getHeadline());
				tagIntent.putExtra("URL", articleDetail.getArticleUrl());
				if (articleDetail.getAuthor().size() > 0)
					tagIntent.putExtra("AUTHOR", articleDetail.getAuthor().get(0).getName());
				else
					tagIntent.putExtra("AUTHOR", "");
				if (articleDetail.getIsPaid() == 1)
					tagIntent.putExtra("CONTENTCATEGORY", "2");
				else
					tagIntent.putExtra("CONTENTCATEGORY", "1");
				tagIntent.putExtra("CONTENTTYPE", "1");
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(tagIntent);
			} else {
				Toast.makeText(this, "Unable to fetch this Article", Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			Toast.makeText(this, "Unable to fetch this Article", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Describes the article as a completed view of a Thing named by the title and teaser at the
	 * deep-link URL; both start and end use it, so the two calls describe the same action.
	 */
	public Action getAction(){
		Thing object = new Thing.Builder().setName(mTitle).setDescription(mDescription).setUrl(mUrl).build();

		return new Action.Builder("http://schema.org/ViewAction").setObject(object)
				.setActionStatus("http://schema.org/CompletedActionStatus").build();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reconnects only when onSuccess has already set up indexing and the client is neither
		// connected nor connecting.
		if (mClient != null && mTitle != null && mDescription != null && mUrl != null && !mClient.isConnected() && !mClient.isConnecting()) {
			mClient.connect();
			AppIndex.AppIndexApi.start(mClient, getAction());
		}
	}

	@Override
	public void onStop() {
		// Ends indexing with the same Action values that started it, and only while the client is
		// connected or connecting.
		if(mClient != null && mTitle != null && mDescription != null && mUrl != null) {
			if (mClient.isConnected() || mClient.isConnecting()) {
				AppIndex.AppIndexApi.end(mClient, getAction());
				mClient.disconnect();
			}
		}
		super.onStop();
	}

	@Override
	public void onFail(String tag) {
	}

	@Override
	public void loginSuccess(int status, String resultCode, String message, String aoVisitorId) {
		boolean finalState;
		// Full content is revealed when the user is logged in or the article is free; the page
		// script showFullContent receives the result as true or false.
		if (LDAPSessionManager.getInstance().isLoggedIn() || !isPaid) {
			finalState = true;
		} else {
			finalState = false;
		}
		_webView.loadUrl("javascript:showFullContent(" + finalState + ")");

		Intent intent = new Intent("USER_TYPE_PAID_OR_FREE");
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
	public void userShareContent(Activity activity, String mediaPath, String articleUrl, String articleName,
								 String articleDescription) {
		// Shares the loaded article's own headline, teaser and URL rather than the values passed
		// in.
		BTUtil.shareArticle(activity, articleDetail.getHeadline(), articleDetail.getTeaser(), articleDetail.getArticleUrl(), BTUtil.BT_PHONE_APP_SHARING_CODE );
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		BTUtil.activityAnimation(this);
		// Syncs bookmarks only when the activity is finishing and a bookmark changed during this
		// visit.
		if (isFinishing() && mIsBookmarkModified) {
			Bookmarks.getInstance().syncCognitoData(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BTUtil.activityAnimation(this);
	}

	@Override
	public void sendTagging(String pageName, String url, String mediaPath, int imageCount, String section, String language) {
		Intent tagIntent = new Intent("SEND_PAGE_TAG");
		tagIntent.putExtra("LEVEL2", BTUtil.AT_LEVEL2ID_NEWS);
		tagIntent.putExtra("CHAPTER", articleDetail.getHeadline());
		tagIntent.putExtra("PAGENAME", articleDetail.getHeadline());
		tagIntent.putExtra("URL", articleDetail.getArticleUrl());
		if (articleDetail.getAuthor().size() > 0)
			tagIntent.putExtra("AUTHOR", articleDetail.getAuthor().get(0).getName());
		else
			tagIntent.putExtra("AUTHOR", "");
		if (articleDetail.getIsPaid() == 1)
			tagIntent.putExtra("CONTENTCATEGORY", "2");
		else
			tagIntent.putExtra("CONTENTCATEGORY", "1");
		tagIntent.putExtra("CONTENTTYPE", "2");
		tagIntent.putExtra("PAGE", imageCount + "");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(tagIntent);

	}
}
