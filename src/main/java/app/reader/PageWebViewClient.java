/*
 * Drives the WebView that shows one page of an issue. It intercepts navigations from the page,
 * routes them by URL kind to article, link, share, menu, external and section handlers, and
 * injects scripts when loading finishes. webView is only set in onPageFinished, so pageLoaded
 * gates the shown and hidden scripts. Page views go to analytics on the first finished load and
 * again through resumeTracking, and onScaleChanged keeps a zoom factor relative to the first scale
 * reported.
 */
package app.reader;

import app.article.Article;
import app.article.CatalogPage;
import app.article.Issue2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import c9.IssueIdCodec;
import app.web.BaseWebViewClient;

import com.valtalia.enews.activities.pageview.digital.PhysicalIssue;
import com.valtalia.enews.activities.pageview.digital.span.SpanWebView;
import com.valtalia.enews.manager.AnalyticsServiceManager;
import com.valtalia.enews.manager.CCIArticleManager;
import com.valtalia.enews.protocol.social.SocialSharer;
import com.valtalia.enews.reader.IReaderView;
import pages.PageHost;
import com.valtalia.enews.settings.CCISettingsManager;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;
import com.newrelic.agent.android.webView.WebViewInstrumentationCallbacks;

import java.lang.ref.WeakReference;

public class PageWebViewClient extends BaseWebViewClient {

   public static final String TAG = "c8.f";
   /**
    * Held weakly so the client does not keep the activity alive. Each use calls get() again.
    */
   public final WeakReference<Activity> activityRef;
   public final Issue2 publication;
   public PhysicalIssue issue;
   /**
    * Null until onPageShown or onPageHidden runs, and notifyVisibility does nothing while it is
    * null.
    */
   public Boolean visible;
   /**
    * Null until the first load finishes, which is why pageLoaded guards the methods that use it.
    */
   public SpanWebView webView;
   public boolean pageLoaded;
   public boolean scaleInitialized;
   public int pageIndex;
   /**
    * Set from the first onScaleChanged, and scale is the current scale divided by it.
    */
   public float initialScale=1.0F;
   public float scale=1.0F;
   public View overlayView;
   public View popupView;


   public PageWebViewClient(WeakReference<Activity> activityRef, PhysicalIssue issue, int pageIndex) {
      this.activityRef = activityRef;
      this.issue = issue;
      this.publication = issue.getIssue();
      this.pageIndex = pageIndex;
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url)
   {
      return this.handleUrl(view, url);
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
   {
      // Both overloads share handleUrl, so routing is the same whichever one the WebView calls.
      return this.handleUrl(view, request.getUrl().toString());
   }

   public final void dispatchVisibilityEvent(WebView view){

      // Builds a CustomEvent named cci-visibilitychangeVisible or cci-visibilitychangeHidden,
      // treating null as hidden. It dispatches that event into the document of every object
      // element.
      Boolean v=visible;
      String jsCode = String.format("(function() {   "
            + "var event = new CustomEvent('cci-visibilitychange%s', { 'bubbles': true, 'cancelable': true });   "
            + "var elements = document.getElementsByTagName('object');   "
            + "for (var i = 0; i < elements.length; i++) {      "
            + "elements[i].contentDocument.dispatchEvent(event);   "
            + "}}())",
            v!=null && v?"Visible":"Hidden");

      LogInstrumentation.d(TAG, "dispatchVisibilityEventForWebView with js: " + jsCode);
      jsCode = "javascript:" + jsCode;
      // Tells the monitoring agent's WebView instrumentation about the load before issuing it.
      WebViewInstrumentationCallbacks.loadUrlCalled(view);
      view.loadUrl(jsCode);
   }

   public void openExternal(Uri uri){


      ( activityRef.get()).startActivity(new Intent(Intent.ACTION_VIEW, uri));
   }

   public void openArticle(String url) {
      String articleId=IssueIdCodec.getArticleId(url);
      Article article= this.publication.findArticle(articleId);

      // Acts only when the URL yields an article id that the issue contains. It then marks the
      // article current, opens it through the article manager and, if the activity is a reader
      // view, shows it.
      if(articleId!=null && article!=null)
         if (this.publication.isSinglePageMode() || this.publication.findArticle(articleId) != null){
            publication.setCurrentArticle(articleId!=null?this.publication.findArticle(articleId):null);
            CCIArticleManager.INSTANCE.openArticle(articleId);
            if( activityRef.get()  instanceof IReaderView){
               ((IReaderView) activityRef.get() ).openArticle(true, true);
            }
         }
   }

   public final void openLink(String url){
      String identifier=IssueIdCodec.getLinkIdentifier(url);

      // Does nothing if no identifier is found, or if the activity is gone or is not a page host.
      if(identifier!=null && activityRef.get() instanceof PageHost){
         ((PageHost)  activityRef.get() ).goToPageById(identifier);
      }
   }

   public final boolean handleUrl(WebView view, String url)
   {
      Uri uri= Uri.parse(url);


      LogInstrumentation.d(TAG, "requested url from page web view:"+url);
      // Any intercepted URL first hides the overlay and drops the reference, even a URL that
      // nothing below handles.
      if(overlayView!=null) {
         overlayView.setVisibility(View.GONE);
         overlayView=null;
      }
      // The kinds are tested in this fixed order, so a URL matching several goes to the first
      // match. A visibility callback also hides the popup.
      if(IssueIdCodec.isVisibilityCallback(url)){
         if(popupView!=null) {
            popupView.setVisibility(View.GONE);
            popupView=null;
         }
         dispatchVisibilityEvent(view);
         return true;
      }

      if(IssueIdCodec.isLinkUrl(url) ){ openLink(url); return true; }
      if(IssueIdCodec.isShareUrl(url)){ new SocialSharer(url).share( activityRef.get(), publication); return true; } // social
      if(IssueIdCodec.isMenuBarUrl(url)){
         if( activityRef.get() instanceof IReaderView){
            ( (IReaderView)  activityRef.get()).showMenuBar();
         }
         return true;
      }
      if(IssueIdCodec.isArticleLink(url) ){ openArticle(url); return true; }// article
      if(IssueIdCodec.isExternalLink(uri) ){ openExternal(uri); return true; }
      if(IssueIdCodec.isSectionUrl(url) ){ openSection(url); return true; }
      // Returning false lets the WebView load a URL of no known kind itself.
      return false;
   }

   public final void openSection(String url) {
      String sectionIdentifier = IssueIdCodec.getSectionId(url);

      if(sectionIdentifier!=null && activityRef.get() instanceof IReaderView){
         ((IReaderView)activityRef.get()).openSection(sectionIdentifier);
      }
   }

   public void onPageHidden() {
      this.visible = false;
      // Unlike onPageShown, this also requires the view to be attached. visible is updated even
      // when no script runs, so onPageFinished can replay it.
      if(pageLoaded && webView.isAttached()){
         webView.loadUrl("javascript:pageHidden()");
         dispatchVisibilityEvent(webView);
      }
   }

   public void resumeTracking() {
      if(pageLoaded){
         trackPageView();
      }
   }

   public final void trackPageView() {
      // Reports the issue's last article page if there is one, else the current page, with its
      // label and whether the activity is in portrait.
      CatalogPage lastArticle=this.issue.getLastArticle();

      if(lastArticle==null){
         lastArticle=this.publication.getCurrentPage();
      }

      LogInstrumentation.d(TAG,"page Index : "+lastArticle.getIndex());
      AnalyticsServiceManager.INSTANCE.trackPageView(lastArticle.getIndex(), lastArticle.getPageLabel(), activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
   }

   public void setPopupView(View popupView)
   {
      this.popupView = popupView;
   }

   public void setOverlayView(View overlay) {
      overlayView = overlay;
   }

   public void onPageShown()
   {
      this.visible = true;
      if(pageLoaded){
         webView.loadUrl("javascript:pageShown()");
         dispatchVisibilityEvent(webView);
      }
   }

   public final void notifyVisibility()
   {
      if(visible==null) {
         return;
      }

      if(visible) {
         // Calls only the page's pageShown or pageHidden function and sends no custom event.
         webView.loadUrl("javascript:pageShown()");
      }else{
         webView.loadUrl("javascript:pageHidden()");
      }
   }

   @Override
   public void onPageFinished(WebView view, String url)
   {
      this.webView = (SpanWebView) view;
      // The page view is reported only on the first finished load in this client.
      if(!pageLoaded){
         trackPageView();
      }
      pageLoaded = true;

      // Sends the app bridge the device pixel ratio, then the points, viewBox and click target of
      // every SVG polygon, then each click position with the container size.
      this.webView.loadUrl("javascript:app.setPixelRatio(window.devicePixelRatio)");
      this.webView.loadUrl("javascript:var i, p, el, els, boxes = [];els = document.getElementsByTagName('polygon');for (i = 0; i < els.length; i++) {el = els.item(i);p = getPos(el);boxes.push({target: el.getAttribute('onclick'),viewBox:el.parentNode.getAttribute('viewBox'),points:el.getAttribute('points')});};app.setSVGBoxes(JSON.stringify(boxes));");
      this.webView.loadUrl("javascript:document.getElementById('pagecontainer').addEventListener('click', function(e){ app.clickEvent(JSON.stringify({ x: e.pageX, y: e.pageY, width: document.getElementById('pagecontainer').offsetWidth, height: document.getElementById('pagecontainer').offsetHeight }));})");
      if(publication.isSinglePageMode()) {
         this.webView.loadUrl("javascript:(function() {" +
               "if (document.getElementById('page')) {" +
               "var page = document.getElementById('page');" +
               "page.style.webkitTapHighlightColor = 'transparent';" +
               "page.addEventListener('click', function showMenuBar(e) {" +
               "e.preventDefault();" +
               "e.stopPropagation();" +
               "var object = document.createElement('object');" +
               "object.setAttribute('data', 'cci-callback://showTopBar.cci');" +
               "document.documentElement.appendChild(object);" +
               "object.parentNode.removeChild(object);" +
               "object = null;" +
               "return false;" +
               "});" +
               "}" +
               "else {" +
               "var pageLeft = document.getElementById('page-left');" +
               "var pageRight = document.getElementById('page-right');" +
               "pageLeft.style.webkitTapHighlightColor = 'transparent';" +
               "pageRight.style.webkitTapHighlightColor = 'transparent';" +
               "pageLeft.addEventListener('click', function showMenuBar(e) {" +
               "e.preventDefault();" +
               "e.stopPropagation();" +
               "var object = document.createElement('object');" +
               "object.setAttribute('data', 'cci-callback://showTopBar.cci');" +
               "document.documentElement.appendChild(object);" +
               "object.parentNode.removeChild(object);" +
               "object = null;" +
               "return false;" +
               "});" +
               "pageRight.addEventListener('click', function showMenuBar(e) {" +
               "e.preventDefault();" +
               "e.stopPropagation();" +
               "var object = document.createElement('object');" +
               "object.setAttribute('data', 'cci-callback://showTopBar.cci');" +
               "document.documentElement.appendChild(object);" +
               "object.parentNode.removeChild(object);" +
               "object = null;" +
               "return false;" +
               "});" +
               "}}());");
      }

      // Replays a visibility state that was set before loading finished.
      notifyVisibility();

      // Fits the page to width or to height, as the embed settings say.
      this.webView.evaluateJavascript(  CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getFitToWidth()?"javascript:fitToWidth()":"javascript:fitToHeight()",null );
   }


   @Override
   public void onScaleChanged(WebView view, float oldScale, float newScale)
   {
      super.onScaleChanged(view, oldScale, newScale);
      // The first scale reported becomes the base, e.g. a first 2.0 gives scale 1.0 and a later
      // 3.0 gives 1.5.
      if(!scaleInitialized){
         initialScale = newScale;
         scaleInitialized = true;

      }
      scale = (float)newScale / initialScale;

   }
}
