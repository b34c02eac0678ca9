/*
 * Builds one pager page per article of an issue, showing either a web view, a scrollable page with
 * media controls above the web view, or a rendered PDF cutout, depending on the issue's format
 * version, whether the article has a valid online URL, and the configured article view type.
 * instantiateItem creates the views, stores them in an ArticleHolder keyed by pager position in
 * holders, and then has loadContentAtPage fill them. destroyItem tears the views down and removes
 * the holder, so the other page callbacks act only on pages currently held. onArticleSelected
 * moves an article's media into a black full-screen container, and onFullScreenExit puts it back,
 * both through MediaFullScreenController. The scrollLocked flag is shared with the page containers
 * through isVisible and onWidgetOperation.
 */
package com.valtalia.enews.activities.narticleview;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdf.viewer.DocumentContainer;
import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleMediaContainer;
import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleViewComponentContainer;
import com.valtalia.enews.activities.narticleview.mediafullscreen.FullScreenFlags;
import com.valtalia.enews.activities.narticleview.mediafullscreen.MediaFullScreenController;
import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;
import com.valtalia.enews.manager.AnalyticsServiceManager;
import com.valtalia.enews.reader.IReaderView;
import com.valtalia.enews.reader.PageLinkCutter;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.AnalyticsEventHelper;
import com.valtalia.enews.util.DisplayUtilsKt;
import com.valtalia.enews.util.OnlineUrlCheckKt;
import com.google.android.material.tabs.TabLayout;

import app.article.Article;
import app.article.Issue2;
import res.LayoutRes;
import j9.ResourceStrings;
import app.pager.PageAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * ViewPager adapter to display an article slider
 */
public class ArticlePagerAdapter extends PageAdapter implements ArticleViewComponentContainer, ArticlePageHost {


    /**
     * Views held for one article page
     */
    public class ArticleHolder {
        public SparseArray<ArticleHolder> childHolders;
        /**
         * Full-screen container created by onArticleSelected and read by onFullScreenExit. It
         * stays null until the page's media is first opened full screen.
         */
        public ViewGroup container;
        /**
         * Media view built by addMediaControls. It moves between mediaContainer, when shown
         * inline, and the full-screen container.
         */
        public ArticleMediaContainer mediaView;
        public ArticleWebView webView;
        public ArticleDetailView textWebView;
        /**
         * Vertical layout holding the media controls above the web view. It is set only on the
         * PageContainer path of createPageView.
         */
        public LinearLayout mediaContainer;
        public ProgressBar progressBar;
        public MediaViewPager mediaPager;
        /**
         * Frame that takes the progress bar and, in cutout mode, the rendered PDF view.
         */
        public FrameLayout pageLayout;
        public TabLayout tabLayout;
        /**
         * Scroll listener registered on the page container's view tree. It is kept here so
         * destroyItem can unregister it.
         */
        public ViewTreeObserver.OnScrollChangedListener scrollListener;

        public ArticleHolder() {
            // Capacity hint of three entries.
            childHolders = new SparseArray<ArticleHolder>(3);
        }

        public ArticleWebView getWebView() {
            return webView;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public MediaViewPager getMediaPager() {
            return mediaPager;
        }

        public ArticleMediaContainer getMediaView() {
            return mediaView;
        }

        public LinearLayout getMediaContainer() {
            return mediaContainer;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public ArticleDetailView getTextWebView() {
            return textWebView;
        }

        public void setWebView(ArticleWebView webView) {
            this.webView = webView;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        public void setTabLayout(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        public void setMediaPager(MediaViewPager mediaPager) {
            this.mediaPager = mediaPager;
        }

        public void setMediaView(ArticleMediaContainer mediaView) {
            this.mediaView = mediaView;
        }

        public void setMediaContainer(LinearLayout mediaContainer) {
            this.mediaContainer = mediaContainer;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setTextWebView(ArticleDetailView textWebView) {
            this.textWebView = textWebView;
        }
    }

    public final Issue2 document;
    public final Activity activity;
    /**
     * Keyed by pager position. An entry exists only between instantiateItem and destroyItem for
     * that position.
     */
    public final SparseArray<ArticleHolder> holders = new SparseArray<>();
    /**
     * Set through onWidgetOperation and reported by isVisible. Any scroll of a page container
     * resets it to false.
     */
    public boolean scrollLocked = false;

    public ArticlePagerAdapter(Issue2 document, Activity activity) {
        this.document = document;
        this.activity = activity;
    }

    /**
     * True when the article has no valid online URL and the issue format version is below 6. This
     * decides whether addMediaControls places the media inline and whether onFullScreenExit puts
     * it back into the page.
     */
    public final boolean isPdfOnly(int pageIndex) {
        return !OnlineUrlCheckKt.isOnlineUrlValid(document.getArticles().get(pageIndex).getOnlineUrl()) && document.getFormatVersion() < 6;
    }

    /**
     * Does nothing for pages without a holder. In cutout mode the article is cut from its page PDF
     * into "<articleId>_cutout.pdf" in the issue folder, and an existing cutout is reused. If the
     * page PDF is missing, or cutting yields no file, the page stays empty apart from the progress
     * bar.
     */
    public final void loadContentAtPage(int pageIndex) {
        ArticleHolder holder = holders.get(pageIndex);
        Article currentArticle = document.getArticles().get(pageIndex);
        if (holder != null) {
            if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getCurrentArticleViewType() == IReaderView.ARTICLE_VIEW_TYPE.CUTOUT.ordinal()) {
                File pdfFile = document.getFile(currentArticle.getPage().pdfReference);
                String cutoutPath = document.getFile("").getPath() + "/" + currentArticle.getArticleId() + "_cutout.pdf";
                File cutoutFile = new File(cutoutPath);
                if (pdfFile.exists()) {
                    if (!cutoutFile.exists()) {
                        cutoutFile = PageLinkCutter.INSTANCE.cutoutForArticle(pdfFile, currentArticle, cutoutPath);
                    }
                    if (cutoutFile != null && cutoutFile.exists()) {
                        View renderingPart = createDocumentView(holder.pageLayout.getContext(), cutoutFile);
                        holder.pageLayout.addView(renderingPart);
                    }
                }
            } else {
                if (currentArticle.isDownloaded()) {
                    ArticleWebView webView = holder.getWebView();
                    if (OnlineUrlCheckKt.isOnlineUrlValid(currentArticle.getOnlineUrl())) {
                        loadPageUrl(webView, currentArticle.getOnlineUrl(), pageIndex, holder);
                    } else {
                        String articleUrl = currentArticle.getTextFile().replace("_body", "");
                        String pageFilePath = "file://" + document.getFile(articleUrl).getPath();
                        loadPageUrl(webView, pageFilePath, pageIndex, holder);
                    }
                }
            }
        }
    }

    /**
     * Applies the stored font size as the web view's text zoom before loading, so the page first
     * renders at that size.
     */
    public final void loadPageUrl(ArticleWebView webView, String targetUrl, int pageIndex, ArticleHolder holder) {
        webView.getSettings().setTextZoom(NewArticleFontSizeHandler.INSTANCE.readFontSize());
        webView.loadUrl(targetUrl);
    }

    /**
     * Web views fill their parent and get 15 dp side padding. JavaScript, DOM storage, and file
     * and content access are enabled, while pages loaded from file URLs may not read other file or
     * cross-origin content. Remote debugging follows the app's debuggable flag. isInitial goes to
     * the web view client and also decides accessibility: only the first page created in an empty
     * pager is exposed to accessibility services.
     */
    public final ArticleWebView createWebView(int pageIndex, boolean isInitial) {
        int sidePadding = DisplayUtilsKt.dpToPx(activity.getResources().getDisplayMetrics(), 15);

        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);

        ArticleWebView newWebView = new ArticleWebView(activity);
        newWebView.setLayoutParams(params);
        newWebView.getSettings().setJavaScriptEnabled(true);
        newWebView.getSettings().setAllowFileAccess(true);
        newWebView.getSettings().setDomStorageEnabled(true);
        newWebView.getSettings().setAllowContentAccess(true);
        newWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        newWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        newWebView.setWebViewClient(new ArticleWebViewClient(document, pageIndex, this, isInitial));
        newWebView.setPadding(sidePadding, 0, sidePadding, 0);

        newWebView.setImportantForAccessibility(isInitial ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        return newWebView;
    }

    /**
     * Full-width, wrap-content web view used as the single-image detail view that addMediaControls
     * sets up. It uses the two-argument client, so it has no link back to this adapter.
     */
    public final ArticleDetailView createTextWebView(int pageIndex) {
        int sidePadding = DisplayUtilsKt.dpToPx(activity.getResources().getDisplayMetrics(), 15);
        ArticleDetailView textWebView = new ArticleDetailView(activity);
        textWebView.setWebViewClient(new ArticleWebViewClient(document, pageIndex));
        textWebView.getSettings().setAllowFileAccess(true);

        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
        textWebView.setLayoutParams(linearLayoutParams);
        textWebView.setPadding(sidePadding, 0, sidePadding, 0);
        return textWebView;
    }

    /**
     * Returns the view the pager adds for a page. Older issues without a valid online URL get a
     * PageContainer wrapping media controls and the web view. Newer issues, or articles with a
     * URL, get the web view directly in a frame. In cutout mode both cases yield an empty frame
     * for loadContentAtPage to fill with the PDF.
     */
    public final View createPageView(int pageIndex, ArticleHolder holder) {
        FrameLayout renderParent = new FrameLayout(activity);

        /* older issues without a valid online URL get a scrollable page container with media controls */
        if (!(document.getFormatVersion() >= 6) && !OnlineUrlCheckKt.isOnlineUrlValid(document.getArticles().get(pageIndex).getOnlineUrl())) {
            // In cutout mode this branch is skipped, and execution continues to the progress bar
            // setup with an empty frame.
            if (IReaderView.ARTICLE_VIEW_TYPE.CUTOUT.ordinal() != CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getCurrentArticleViewType()) {

                PageContainer newPageLayout = new PageContainer(activity, pageIndex);
                newPageLayout.setPageComponentContainer(this);
                newPageLayout.setMediStatusController(this);

                if (IReaderView.ARTICLE_VIEW_TYPE.CUTOUT.ordinal() != CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getCurrentArticleViewType()) {
                    newPageLayout.addView(renderParent);
                    // Any scroll of the page container clears the scroll lock.
                    holder.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            onWidgetOperation(false);
                        }
                    };
                    newPageLayout.getViewTreeObserver().addOnScrollChangedListener(holder.scrollListener);
                }

                ArticleWebView webView = holder.getWebView();

                LinearLayout internalParent = new LinearLayout(activity);
                internalParent.setOrientation(LinearLayout.VERTICAL);

                // Media controls are added first, so in the vertical layout they sit above the
                // article text.
                addMediaControls(pageIndex, internalParent, holder);
                internalParent.addView(webView);
                holder.setMediaContainer(internalParent);

                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
                renderParent.addView(internalParent, frameLayoutParams);

                // On this path holder.pageLayout and the progress bar are left unset.
                // onArticleDetached handles that by checking the progress bar for null.
                return newPageLayout;
            }
        } else if (IReaderView.ARTICLE_VIEW_TYPE.CUTOUT.ordinal() != CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getCurrentArticleViewType()) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            renderParent.addView(holder.getWebView(), frameLayoutParams);
        }

        holder.pageLayout = renderParent;

        LayoutInflater inflater = activity.getLayoutInflater();
        // The progress bar is 50 dp square and centered over the page. It is kept in the holder so
        // onArticleDetached can hide it.
        ProgressBar progressbar = (ProgressBar) inflater.inflate(LayoutRes.n_article_progress_bar, null);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
                DisplayUtilsKt.dpToPx(activity.getResources().getDisplayMetrics(), 50),
                DisplayUtilsKt.dpToPx(activity.getResources().getDisplayMetrics(), 50)
        );
        progressBarParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        progressbar.setLayoutParams(progressBarParams);
        holder.setProgressBar(progressbar);
        renderParent.addView(progressbar);

        return renderParent;
    }

    public final ViewGroup createDocumentView(Context context, File pdfFile) {
        // Renders the PDF through the MuPDF DocumentContainer, using the screen density and the
        // maximum zoom from the embed settings, and returns only its document view.
        DocumentContainer container = new DocumentContainer(context, document.getOriginalUrl(), pdfFile.getName(), context.getResources().getDisplayMetrics().densityDpi, pdfFile.getAbsolutePath(), 0, false, false, false,false, CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getMaxZoomScaleForPageZoom(), null);
        ViewGroup renderedDocument = container.getDocView();
        return renderedDocument;
    }

    /**
     * Reports an article-view analytics event for the given article with no extra parameters.
     */
    public final void trackEvent(Article article, CCIEventActionEnum eventAction, float totalTimeSpent) {
        AnalyticsEventHelper.Companion.trackArticleEvent(CCIEventContextEnum.CCIEventContextEmbedKitArticleView,
                eventAction, article, document, totalTimeSpent, Collections.<String, String>emptyMap(), activity, "0");
    }

    /**
     * Sizes media placed into the full-screen container. A single graphic keeps its aspect ratio:
     * in portrait it is full width with height from getPageHeight, and in landscape it is full
     * height with width from getPageWidth. A gallery is centered in a RelativeLayout and wraps its
     * content along the shorter side. detailEnabled is tested first, so it wins when both flags
     * are set.
     */
    public final void applyLayoutParams(View view, Article currentArticle) {
        FullScreenFlags flags = getFlagsForPage(currentArticle);
        if (flags.detailEnabled) {
            LinearLayout.LayoutParams layoutParams;
            if (activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getPageHeight(currentArticle)
                );
            } else {
                layoutParams = new LinearLayout.LayoutParams(
                        getPageWidth(currentArticle),
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
            }
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);
        } else if (flags.articleEnabled) {
            RelativeLayout.LayoutParams layoutParams;
            if (activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
            } else {
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sizes media returned into the inline vertical layout. It is always full width, with height
     * from the graphic's aspect ratio or wrap content. When neither flag is set, the view keeps
     * its current layout params.
     */
    public final void applyMediaLayout(View view, Article article) {
        FullScreenFlags flags = getFlagsForPage(article);
        LinearLayout.LayoutParams layoutParams = null;
        if (flags.detailEnabled) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getPageHeight(article)
            );
        } else if (flags.articleEnabled) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
        }
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rebuilds the gallery adapter after the pager has moved between parents. Setting null first
     * makes the pager drop its old page views, and the previously shown item index is then
     * restored.
     */
    public final void setupMediaAdapter(ArticleHolder holder, Article currentArticle, int pageIndex, boolean backgroundVisible) {
        int previousPage = holder.getMediaPager().getCurrentItem();
        MediaPageAdapter adapter = new MediaPageAdapter(new WeakReference<>(activity), document.getIssueId(), this, currentArticle.getImages(),
                pageIndex, this);
        holder.getMediaPager().setAdapter(null);
        holder.getMediaPager().setAdapter(adapter);
        holder.getMediaPager().setCurrentItem(previousPage);
    }

    /**
     * Does nothing when the article has no media. A gallery gets a MediaViewPager whose swipes
     * call back into this adapter. A single image reuses the holder's text web view, set up with
     * the graphic's aspect ratio. The resulting media container is stored in the holder either
     * way.
     */
    public final void addMediaControls(int pageIndex, LinearLayout parentLayout, ArticleHolder holder) {
        Article currentArticle = document.getArticles().get(pageIndex);
        FullScreenFlags flags = getPageFlags(pageIndex);

        if (flags.anyEnabled) {
            MediaViewPager mediaPager = new MediaViewPager(activity);
            ArticleDetailView detailView = holder.getTextWebView();

            if (flags.articleEnabled) { // Media gallery
                mediaPager.attachMediaCallback(pageIndex, 0.0F, this, activity);
                MediaPageAdapter pageAdapter = new MediaPageAdapter(new WeakReference<>(activity),
                        document.getIssueId(), this, currentArticle.getImages(),
                        pageIndex, this);
                FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaPager.setLayoutParams(pagerParams);
                mediaPager.setAdapter(pageAdapter);
                holder.setMediaPager(mediaPager);
            } else if (flags.detailEnabled) { // Only one image
                detailView.setup(pageIndex,
                        currentArticle.getGraphic().aspectRatio(), this, activity);
            }

            final ArticleMediaContainer mediaContainer = new ArticleMediaContainer(activity,
                    flags, mediaPager, detailView);

            // Inline placement happens only for PDF-only pages. onArticleSelected calls this
            // method with a null parent to build the media container lazily.
            if (isPdfOnly(pageIndex)) {
                parentLayout.addView(mediaContainer);
            }

            // A tab indicator bound to the pager is created only when the gallery has more than
            // one item, e.g. three images give three tabs. It is stored in the holder.
            if (flags.articleEnabled) {
                if (mediaPager.getAdapter().getCount() > 1) {
                    LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    tabLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    LayoutInflater inflater = activity.getLayoutInflater();
                    TabLayout tabLayout = (TabLayout) inflater
                            .inflate(LayoutRes.pager_indicator_tab_layout, null);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                    tabLayout.setupWithViewPager(mediaPager);
                    holder.setTabLayout(tabLayout);
                }
            }
            holder.setMediaView(mediaContainer);
        }
    }

    /**
     * Display height times the graphic's aspect ratio, truncated. For example, a height of 2000
     * and a ratio of 0.75 give a width of 1500.
     */
    public final int getPageWidth(Article article) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int ratio = (int) (DisplayUtilsKt.getDisplayHeight(display) * article.getGraphic().aspectRatio());
        return ratio;
    }

    /**
     * Display width divided by the graphic's aspect ratio, truncated. For example, a width of 1080
     * and a ratio of 0.75 give a height of 1440.
     */
    public final int getPageHeight(Article article) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int ratio = (int) (DisplayUtilsKt.getDisplayWidth(display) / article.getGraphic().aspectRatio());
        return ratio;
    }

    public final FullScreenFlags getFlagsForPage(Article article) {
        // The flags come from two facts: whether the article has a graphic and whether its image
        // list is non-empty. A new object is built on each call.
        return new FullScreenFlags(article.getGraphic() != null, !article.getImages().isEmpty());
    }

    public final FullScreenFlags getPageFlags(int pageNum) {
        Article article = document.getArticles().get(pageNum);
        return getFlagsForPage(article);
    }

    @Override
    public boolean isEnabled() {
        // Always enabled.
        return true;
    }

    @Override
    public void onArticleDetached(int pageNum) {
        // Hides the spinner of a page that leaves the screen, if the page is still held and has a
        // progress bar.
        ArticleHolder holder = holders.get(pageNum);
        if (holder != null && holder.getProgressBar() != null) {
            holder.getProgressBar().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called with the URL of a finished download. It reloads each held page whose PDF reference or
     * text file name ends that URL, e.g. a URL ending in "/p3.pdf" matches pdfReference "p3.pdf".
     * Pages not held are skipped, and they load when they are instantiated.
     */
    public void refreshForFile(String responseUrl) {
        for (int index = 0; index < holders.size(); index++) {
            int pageIndex = holders.keyAt(index);
            Article article = document.getArticles().get(pageIndex);
            if (article != null) {
                boolean isArticlePdf = article.getPage() != null &&
                        article.getPage().pdfReference != null &&
                        (responseUrl.endsWith(article.getPage().pdfReference));
                boolean isArticleHtml = article.getTextFile() != null && (responseUrl.endsWith(
                        article.getTextFile()));

                if (isArticlePdf || isArticleHtml) {
                    reloadPage(pageIndex);
                }
            }
        }
    }

    @Override
    public void onFullScreenEnter(View imageView, int pageIndex) {
        // Only detaches the view from its current parent so it can be placed in the full-screen
        // container.
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeView(imageView);
        }
    }

    @Override
    public void onFullScreenExit(int pageIndex) {
        // Uses the container that onArticleSelected saved and does nothing when no full-screen
        // container was saved. PDF-only pages get their media taken back into the page; other
        // pages only leave full screen.
        ArticleHolder holder = holders.get(pageIndex);
        ViewGroup holderContainer = holder.getContainer();
        if (holderContainer != null) {
            if (isPdfOnly(pageIndex)) {
                Article currentArticle = document.getArticles().get(pageIndex);
                View mediaView = holder.getMediaView();
                ViewGroup parent = (ViewGroup) mediaView.getParent();
                if (parent != null) {
                    // Layout transitions are switched off during removal, so the media leaves
                    // without an animation, and are then restored.
                    LayoutTransition layoutTransition = parent.getLayoutTransition();
                    parent.setLayoutTransition(null);
                    parent.removeView(mediaView);
                    parent.setLayoutTransition(layoutTransition);
                }
                MediaFullScreenController.INSTANCE.exitFullScreen(holderContainer);
                if (getPageFlags(pageIndex).articleEnabled && holder.getMediaPager() != null) {
                    setupMediaAdapter(holder, currentArticle, pageIndex, false);
                }
                ViewGroup mediaContainer = holder.getMediaContainer();
                if (mediaContainer != null) {
                    applyMediaLayout(mediaView, currentArticle);
                    // Index 0 puts the media back above the web view in the vertical layout.
                    mediaContainer.addView(mediaView, 0);
                }
            } else {
                MediaFullScreenController.INSTANCE.exitFullScreen(holderContainer);
            }
        }
    }

    @Override
    public boolean isVisible() {
        // Reports the scroll lock flag.
        return scrollLocked;
    }

    @Override
    public void onWidgetOperation(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    /**
     * Reloads the content of every instantiated page
     */
    public void reloadAllPages() {
        for (int i = 0; i < holders.size(); i++) {
            // holders is sparse, so keyAt gives the actual page index.
            int index = holders.keyAt(i);
            loadContentAtPage(index);
        }
    }

    public void reloadPage(int pageNum) {
        if (holders.get(pageNum) != null){
            // Only pages currently held are reloaded; the rest load when they are instantiated.
            loadContentAtPage(pageNum);
        }
    }

    public void onArticleSelected2(int position) {
        // A position past the last article, e.g. position 10 in a 10-article issue, is tracked as
        // the "NOART" page view.
        if(position >= document.getArticles().size()){
            AnalyticsServiceManager.INSTANCE.trackPageView("NOART");
            return;
        }
        // The document's current article decides which web view's client is refreshed; the
        // position argument does not. -1 means no current article.
        int idx = document.getCurrentArticle() != null ? document.getCurrentArticle().getPositionIndex() : -1;
        if(idx != -1) {
            ArticleHolder holder = holders.get(idx);
            if (holder != null) {
                holder.getWebView().refreshClient();
            }
        }
    }

    @Override
    public void onArticleSelected(int pageIndex) {
        // Opens the page's media full screen. The media container is built lazily when the page
        // has none. A single image goes into a centered LinearLayout and a gallery into a
        // NestedScrollView; with no media, nothing happens.
        ArticleHolder holder = holders.get(pageIndex);
        FullScreenFlags flags = getPageFlags(pageIndex);

        if (holder != null) {
            ViewGroup container = null;
            ArticleMediaContainer mediaContainer = holder.getMediaView();
            if (mediaContainer == null) {
                addMediaControls(pageIndex, null, holder);
                mediaContainer = holder.getMediaView();
            }
            if (flags.detailEnabled) {    // One picture
                container = createLinearContainer();
            } else if (flags.articleEnabled) {    // Media Gallery
                container = createScrollContainer();
            }
            if (container != null) {
                // The overlay is added and the media detached before it is sized and placed in the
                // new container, because a view can have only one parent.
                MediaFullScreenController.INSTANCE.addDarkOverlay(mediaContainer, activity);
                ViewGroup parent = (ViewGroup) mediaContainer.getParent();
                if (parent != null) {
                    parent.removeView(mediaContainer);
                }
                final Article currentArticle = document.getArticles().get(pageIndex);
                applyLayoutParams(mediaContainer, currentArticle);
                container.addView(mediaContainer);
                MediaFullScreenController.INSTANCE.enterFullScreen(container, pageIndex);
                if (flags.articleEnabled && holder.getMediaPager() != null &&
                        holder.getMediaPager().getAdapter() != null) {
                    setupMediaAdapter(holder, currentArticle, pageIndex, true);
                }
                // The container is saved here so onFullScreenExit can find it.
                holder.setContainer(container);
                trackEvent(document.getCurrentArticle(), CCIEventActionEnum.CCIEventActionEmbedKitArticleOpenFullscreenMediaGallery, -1);
            }
        }
    }

    /**
     * Black full-screen gallery container. fillViewport stretches short content to the screen
     * height.
     */
    public final NestedScrollView createScrollContainer() {
        NestedScrollView container = new NestedScrollView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.setFillViewport(true);
        layoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        return container;
    }

    /**
     * Black vertical container that centers a single image on screen.
     */
    public final LinearLayout createLinearContainer() {
        LinearLayout container = new LinearLayout(activity);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        return container;
    }


    @Override
    public void navigate(Integer page, boolean previous) {
        ArticleHolder holder = holders.get(page);
        if (holder != null) {
            ViewPager pagerView = holder.getMediaPager();
            int currentItem = pagerView.getCurrentItem();
            if (previous) {
                holder.getMediaPager().setCurrentItem(currentItem - 1);
            } else {
                holder.getMediaPager().setCurrentItem(currentItem + 1);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes and destroys the article web view, resets and destroys the detail view,
        // unregisters the scroll listener, and drops the holder, so later callbacks for this
        // position are ignored.
        ArticleHolder holder = holders.get(position);
        if (holder != null) {
            ViewGroup viewPage = (ViewGroup) object;
            WebView pageView = holder.getWebView();
            ArticleDetailView detailsView = holder.getTextWebView();
            container.removeView(pageView);
            pageView.destroy();
            if (detailsView != null) {
                detailsView.reset();
                detailsView.destroy();
            }
            if (holder.scrollListener != null) {
                viewPage.getViewTreeObserver().removeOnScrollChangedListener(holder.scrollListener);
                holder.scrollListener = null;
            }
            container.removeView(viewPage);
            holders.remove(position);
        }
    }

    @Override
    public int getCount() {
        // One pager page per article.
        int count = document.getArticles().size();
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every data change recreates all pages.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArticleWebView articleWebView = null;
        // The pager has no children only while its first page is created, so only that page is
        // marked as initial.
        boolean firstPage = container.getChildCount() == 0;
        articleWebView = createWebView(position, firstPage);
        String description = container.getContext().getString(ResourceStrings.accessibility_article_webview_tag, position);
        articleWebView.setTag(description);
        ArticleDetailView detailsWebView = createTextWebView(position);
        ArticleJsBridge bridge = new ArticleJsBridge(this);
        // The detail view exposes a JavaScript bridge named "app" that calls back into this
        // adapter.
        detailsWebView.addJavascriptInterface(bridge, "app");
        final ArticleHolder holder = new ArticleHolder();
        holder.setWebView(articleWebView);
        holder.setTextWebView(detailsWebView);
        View container2 = createPageView(position, holder);
        // The holder is registered before loading, because loadContentAtPage looks it up in
        // holders and skips pages without one.
        holders.put(position, holder);
        loadContentAtPage(position);
        container.addView(container2);
        // The returned page view is the key object that isViewFromObject compares by identity.
        return container2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
