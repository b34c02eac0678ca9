/*
 * Builds and manages the page views for one horizontal span of a physical issue, one view per
 * vertical position. Each page shows either in a WebView, for html or xhtml pages, or in a PDF
 * DocumentContainer, and gets a darkened preview overlay while its file is still missing.
 * instantiateItem creates a SpanHolder through createHolder, adds the preview when
 * isPageFileAvailable is false, records the holder in holders and calls loadPage. loadPage picks
 * the single-page, spread or merged landscape file from the orientation and the span position, and
 * loadPage() can reload every holder once files arrive. setPrimaryItem sets currentHolder, which
 * isVisible, isFitToWidth, getPageId and captureCurrent read, and for embed layouts it aligns or
 * centres the web views horizontally. PDF taps, link clicks and zooms lead to opening articles and
 * to analytics events.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.reader.PageWebViewClient;

import app.pager.PageAdapter;

import com.artifex.mupdf.viewer.DocumentContainer;
import com.artifex.mupdf.viewer.HitLinkInfo;
import com.valtalia.bookmark.data.BookmarkType;
import com.valtalia.enews.activities.archive.BookmarkHelper;
import com.valtalia.enews.activities.pageview.digital.PhysicalIssue;
import com.valtalia.enews.events.CCIEventActionEnum;
import com.valtalia.enews.events.CCIEventContextEnum;
import com.valtalia.enews.external.ExternalLibServiceHandler;
import com.valtalia.enews.manager.CCIArticleManager;
import com.valtalia.enews.reader.IReaderView;
import pages.PageHost;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.AnalyticsEventHelper;
import com.valtalia.enews.util.BitmapLoader;
import com.valtalia.enews.util.DeviceInfo2;
import com.valtalia.enews.util.DisplayUtilsKt;
import com.valtalia.enews.util.FileUtils;
import com.valtalia.enews.util.OrientationKt;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import app.article.Article;
import app.article.ArticleLink;
import app.article.CatalogPage;
import app.article.Issue2;

import c9.IssueIdCodec;

import analytics.event.ArticleContext;
import analytics.event.ArticleInfo;
import analytics.event.CCIEventReversedModel;

import download.DownloadRegistry;

import com.valtalia.bookmark.data.Bookmark;

import portal.status.PortalStatus;

import settings.view.LayoutSettings;

import plugin.ExternalReaderService;

import res.IdRes;
import res.LayoutRes;

import jump.JumpPolygon;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holders are kept in holders in creation order, and the position stored in each is an offset
 * within this span as passed to getArticleAt.
 */
public class SpanPageAdapter extends PageAdapter implements PortalStatus {
	public static final String TAG = "com.valtalia.enews.activities.pageview.digital.span.k";
	public PhysicalIssue physicalIssue;
	public WeakReference<Activity> activityRef;
	/**
	 * The horizontal span this adapter serves. Landscape code compares it with 0 and with
	 * getPageCount(false) - 1, so the first and last span show a single page instead of a spread.
	 */
	public int spanIndex;
	public Display display;
	public SparseArray<SpanHolder> holdersByIndex = new SparseArray<>();
	public LayoutSettings settings;
	public List<SpanHolder> holders = new ArrayList<>();
	/**
	 * Null until the first setPrimaryItem. toggleFitToWidth, isFitToWidth, captureCurrent and
	 * getCurrentDocumentPath dereference it without a check, so they need a primary item first.
	 */
	public SpanHolder currentHolder = null;
	/**
	 * Set by onAdapterShown and cleared by onAdapterHidden. setPrimaryItem sends hide and show
	 * notifications to page clients only while it is true.
	 */
	public boolean resumed;
	/**
	 * Keyed by holder position. isVisible treats only a stored Boolean.TRUE as visible, so a
	 * missing key counts as false.
	 */
	public SparseArray<Boolean> webViewReady = new SparseArray<>();
	/**
	 * Keyed by holder position. onDocMotion sets it to true and the ready-to-move callbacks reset
	 * it to false, so isVisible, and with it isNavigationEnabled, holds swipes while a PDF page is
	 * being moved.
	 */
	public SparseArray<Boolean> documentMoving = new SparseArray<>();

	public boolean pendingLoad = false;
	/** Per page (by position): whether its widget is in operation, and its jump polygons, as the page scripts report them. */
	public SparseArray<Boolean> widgetOperations = new SparseArray<>();
	public SparseArray<JumpPolygon[]> polygonMap = new SparseArray<>();

	/**
	 * The activity must still be live here, because both the embed settings session and the
	 * default display come from it, and every later size calculation reads display.
	 */
	public SpanPageAdapter(PhysicalIssue physicalIssue, int spanIndex2, WeakReference<Activity> weakReference) {
		this.physicalIssue = physicalIssue;
		this.spanIndex = spanIndex2;
		this.activityRef = weakReference;
		this.settings = CCISettingsManager.INSTANCE.createEmbedSession(weakReference.get(), physicalIssue.getIssue());
		this.display = ((Activity) weakReference.get()).getWindowManager().getDefaultDisplay();

		// The service returned by this lookup is not kept.
		ExternalLibServiceHandler.INSTANCE.getService(ExternalReaderService.class);

	}

	/**
	 * Page details are added only when the article has a catalog page: the coverage percentage
	 * string, isSpread, and isDoublePage as the negation of isSinglePage, each written as "1" or
	 * "0". coveredPercent travels separately, and the context comes from the activity's base
	 * context.
	 */
	private void trackArticleEvent(CCIEventContextEnum cCIEventContextEnum, CCIEventActionEnum cCIEventActionEnum, Issue2 selectedIssue, Article cCIArticle, float coveredPercent) {
		Map<String, String> infoData = new HashMap<>();
		CatalogPage catalogPage = cCIArticle.getPage();
		if (catalogPage != null) {
			infoData.put("percentage", cCIArticle.getCoveragePercent());
			infoData.put("isSpread", catalogPage.getSpread() ? "1" : "0");
			infoData.put("isDoublePage", (!isSinglePage(catalogPage)) ? "1" : "0");
		}

		AnalyticsEventHelper.Companion.trackArticleEvent(
				cCIEventContextEnum,
				cCIEventActionEnum,
				cCIArticle,
				selectedIssue,
				coveredPercent,
				infoData,
				this.activityRef.get().getBaseContext(),
				""
		);
	}

	/**
	 * Draws the first bitmap at x = 0 and the second at the first bitmap's width plus the gutter,
	 * on an ARGB_8888 canvas as tall as the first bitmap. Example with a gutter of 20: widths 600
	 * and 500 give a 1120-wide result with the second bitmap at x = 620. Widths 500 and 600 take
	 * the other branch, giving 600 + 600 + 20 = 1220.
	 */
	private Bitmap combineBitmaps(Bitmap bitmap, Bitmap bitmap2) {
		int issuePreviewLandscapeGutterWidth = this.settings.getIssuePreviewLandscapeGutterWidth();

		Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth() > bitmap2.getWidth() ? bitmap.getWidth() + bitmap2.getWidth() + issuePreviewLandscapeGutterWidth : bitmap2.getWidth() + bitmap2.getWidth() + issuePreviewLandscapeGutterWidth, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(createBitmap);
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
		canvas.drawBitmap(bitmap2, (float) (bitmap.getWidth() + issuePreviewLandscapeGutterWidth), 0.0f, null);
		return createBitmap;
	}

	/**
	 * Reads densityDpi from the default display's metrics. loadPdfInView passes it to each new
	 * DocumentContainer.
	 */
	private int getDensityDpi(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.densityDpi;
	}

	/**
	 * Converts the display height in pixels to dp by dividing by density and truncating. For
	 * example, 2400 px at density 3.0 gives 800.
	 */
	private int getDisplayHeightDp() {
		return (int) (((float) DisplayUtilsKt.getDisplayHeight(display)) / this.activityRef.get().getResources().getDisplayMetrics().density);
	}

	private int getDisplayWidthDp() {
		return (int) (((float) DisplayUtilsKt.getDisplayWidth(display)) / this.activityRef.get().getResources().getDisplayMetrics().density);
	}

	/**
	 * Adds a full-size view at half alpha to the frame. instantiateItem hands it to the page's web
	 * view client as the popup view.
	 */
	private View createBlackOverlay(FrameLayout frameLayout) {
		View view = new View(this.activityRef.get());
		view.setBackgroundColor(-16777216);
		view.setAlpha(0.5f);
		frameLayout.addView(view);
		view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		return view;
	}

	/**
	 * Tells instantiateItem whether the page's file is already on disk, so it can skip the preview
	 * overlay. A page marked ready always counts as available. The file reference is chosen the
	 * same way loadPage chooses it, and an html page with no usable reference gives false.
	 */
	private boolean isPageFileAvailable(CatalogPage cCIPage) {
		if (cCIPage.ready) {
			return true;
		}

		if (!cCIPage.isPdfBased()) {
			String htmlReference = null;

			// Standalone pages always use their page html. Other pages use it only when shown
			// singly: interactive, expanded or portrait.
			if (!physicalIssue.getIssue().isStandalonePage(cCIPage.getIndex())) {
				// Not interactive, not expanded and not portrait means the landscape path. An
				// orientation that is neither portrait nor landscape also enters here, but it
				// fails the landscape check below, so no reference is chosen and the result is
				// false.
				if (!physicalIssue.isInteractive() && !cCIPage.isExpanded() && this.activityRef.get().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					if (this.activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// The landscape html counts only when the host activity is a PageHost that
						// reports a landscape page for this index.
						if (activityRef.get() instanceof PageHost && ((PageHost) activityRef.get()).isLandscapePageAvailable(cCIPage.getIndex())) {
							htmlReference = (String) physicalIssue.getIssue().getLandscapeHtmlReferences().get(cCIPage.getIndex());
						}
					}
				} else {
					if (physicalIssue.getIssue().hasPageHtml(cCIPage.getIndex())) {
						htmlReference = (String) physicalIssue.getIssue().getPageHtmlReferences().get(cCIPage.getIndex());
					}
				}
			} else if (physicalIssue.getIssue().hasPageHtml(cCIPage.getIndex())) {
				htmlReference = (String) physicalIssue.getIssue().getPageHtmlReferences().get(cCIPage.getIndex());
			}

			if (htmlReference != null) {
				return physicalIssue.getIssue().getFile(htmlReference).exists();
			}
		} else {
			final String pdfReference = cCIPage.pdfReference;
			// In landscape the spread's pdf files are checked instead of the single page
			if (!physicalIssue.isInteractive() && !cCIPage.isExpanded() && this.activityRef.get().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				// getSpreadIndex maps the page index to its slot in the spread references, and
				// both the pdf and the preview lists are read by that slot.
				final int mappedIndex = physicalIssue.getIssue().getSpreadIndex(cCIPage.getIndex());
				final String pdfReference1 = physicalIssue.getIssue().getSpreadPdfReferences().get(mappedIndex);
				File pdfFile1 = physicalIssue.getIssue().getFile(pdfReference1);
				File pdfFile2 = null;
				// The first and last spans use a single slot. The last span takes the final spread
				// reference and the first takes mappedIndex. With 10 pages, spanIndex 9 selects
				// the last entry of getSpreadPdfReferences.
				if (spanIndex == 0 || spanIndex == physicalIssue.getPageCount(false) - 1) {
					int newSpanIndex = spanIndex == physicalIssue.getPageCount(false) - 1 ? physicalIssue.getIssue().getSpreadPdfReferences().size() - 1 : mappedIndex;
					final String pdfReference2 = physicalIssue.getIssue().getSpreadPdfReferences().get(newSpanIndex);
					pdfFile1 = physicalIssue.getIssue().getFile(pdfReference2);
				} else {
					// A middle spread whose first page is marked ready counts as available without
					// checking any file.
					if (physicalIssue.getIssue().getSpreadPages().get(mappedIndex).getPage(0).ready) {
						return true;
					}

					// The partner slot is mappedIndex + 1, clamped to the last slot. With 5 spread
					// slots and mappedIndex 4, the partner is slot 4 again.
					int mappedIndexLeft = mappedIndex + 1;
					if (mappedIndexLeft >= physicalIssue.getIssue().getSpreadPages().size()) {
						mappedIndexLeft = physicalIssue.getIssue().getSpreadPages().size() - 1;
					}

					final CatalogPage catalogPageRightPage = physicalIssue.getIssue().getSpreadPages().get(mappedIndex).getPage(0);
					final CatalogPage catalogPageLeftPage = physicalIssue.getIssue().getSpreadPages().get(mappedIndexLeft).getPage(0);

					// A second file is required only when neither page of the spread is marked
					// ready.
					if (!catalogPageRightPage.ready && !catalogPageLeftPage.ready) {
						final String libPdfReference = physicalIssue.getIssue().getSpreadPdfReferences().get(mappedIndexLeft);
						pdfFile2 = physicalIssue.getIssue().getFile(libPdfReference);
					}
				}

				// True when the first file exists and the second file is either not required or
				// also exists.
				return pdfFile1.exists() && (pdfFile2 == null || pdfFile2.exists());
			} else {
				return physicalIssue.getIssue().getFile(pdfReference).exists();
			}
		}

		// Reached only by html pages for which no reference was chosen.
		return false;
	}

	/**
	 * Flattens the link strings of the clickable ads on every given page, keeping their order and
	 * any duplicates. loadPdfInView passes the list to the DocumentContainer.
	 */
	private List<String> collectArticleLinks(CatalogPage... cCIPageArr) {
		List<String> arrayList = new ArrayList<>();
		for (CatalogPage clickableAds : cCIPageArr) {
			Iterator<ArticleLink> it = clickableAds.getClickableAds().iterator();
			while (it.hasNext()) {
				arrayList.add(it.next().getLink());
			}
		}
		return arrayList;
	}

	/** Loads the file of each page held (a page whose file has arrived since). */
	public void loadPage() {
		// Loops over a copy, so the loop is not affected if holders changes while pages load.
		for (SpanHolder holder : new ArrayList<>(holders)) {
			loadPage(holder);
		}
	}

	/** Tells the pages not shown that they are hidden. */
	public void recycleViews() {
		for (SpanHolder holder : holders) {
			if (holder != currentHolder) {
				hideWebView(holder);
			}
		}
	}

	/**
	 * Null before the first primary item. Otherwise it is the page id of the catalog page at the
	 * current holder's position.
	 */
	public String getPageId() {
		return currentHolder != null ? getCatalogPage(currentHolder).getPageId() : null;
	}

	/** Swipes turn the pages while the page shown is not being moved. */
	public boolean isNavigationEnabled() {
		return !isVisible();
	}

	/**
	 * n is a position within this span. Nothing happens when no holder exists at that position,
	 * that is when the page has not been instantiated.
	 */
	public void loadPageAt(int n) {
		SpanHolder findHolder = findHolder(n);
		if (findHolder != null) {
			loadPage(findHolder);
		}
	}

	/**
	 * A null page yields an ArticleInfo with five empty strings. The event is reported through
	 * DownloadRegistry with an empty info map and the page name from the ArticleInfo.
	 */
	public void trackCatalogEvent(CCIEventContextEnum cCIEventContextEnum, CCIEventActionEnum cCIEventActionEnum, CatalogPage catalogPage, Issue2 selectedIssue, float coveredPercent) {
		ArticleInfo articleInfo;

		if (catalogPage != null) {
			articleInfo = new ArticleInfo(
					catalogPage.getSectionName(),
					catalogPage.pageName,
					catalogPage.getPageId(),
					catalogPage.getPageLabel(),
					catalogPage.getName()
			);
		} else {
			articleInfo = new ArticleInfo("", "", "", "", "");
		}

		CCIEventReversedModel cCIEventReversedModel = new CCIEventReversedModel(
				cCIEventContextEnum,
				cCIEventActionEnum,
				articleInfo.getMPageName(),
				coveredPercent, Collections.emptyMap(),
				DeviceInfo2.getDeviceInfo(this.activityRef.get()),
				AnalyticsEventHelper.Companion.toIssueInfo(selectedIssue),
				articleInfo
		);

		DownloadRegistry.report(cCIEventReversedModel);
	}

	/**
	 * Only web view holders are resumed. PDF holders have no web view and are skipped, as in
	 * pauseWebViews.
	 */
	public void resumeWebViews() {
		for (SpanHolder spanHolder : this.holders) {
			SpanWebView spanWebView = spanHolder.webView;
			if (spanWebView != null) {
				spanWebView.onResume();
			}
		}
	}

	/**
	 * Scrolls so the right edge of the content lines up with the right edge of the screen. A page
	 * 2160 px wide on a 1080 px display ends at scrollX 1080.
	 */
	public final void scrollToTrailingEdge(SpanHolder spanHolder) {
		spanHolder.webView.scrollTo(computeWidth(spanHolder) - DisplayUtilsKt.getDisplayWidth(display), 0);
	}

	/**
	 * PDF holders have no web view client, so for them this only logs.
	 */
	public final void hideWebView(SpanHolder spanHolder) {
		LogInstrumentation.d(getClass().getName(), "Hiding web view in horizonal spanIndex " + this.spanIndex + ", vertical spanIndex " + spanHolder.position);
		PageWebViewClient pageWebViewClient = spanHolder.webViewClient;
		if (pageWebViewClient != null) {
			pageWebViewClient.onPageHidden();
		}
	}

	public final void showWebView(SpanHolder spanHolder) {
		LogInstrumentation.d(getClass().getName(), "Showing web view in horizonal spanIndex " + this.spanIndex + ", vertical spanIndex " + spanHolder.position);
		PageWebViewClient pageWebViewClient = spanHolder.webViewClient;
		if (pageWebViewClient != null) {
			pageWebViewClient.onPageShown();
		}
	}

	/**
	 * PDF holders switch their screen mode, 1 for width and 0 for height. Web holders run the page
	 * script and store the mode in fitToWidth, because the page's state is not read back.
	 */
	public void fitAllToWidth(boolean z) {
		for (SpanHolder spanHolder : this.holders) {
			if (spanHolder.documentContainer != null) {
				spanHolder.documentContainer.getDocView().showWithScreenMode(z ? 1 : 0);
			} else if (spanHolder.webView != null) {
				SpanWebView spanWebView = spanHolder.webView;
				spanWebView.evaluateJavascript(z ? "javascript:fitToWidth()" : "javascript:fitToHeight()", null);
				spanHolder.fitToWidth = z;
			}
		}
	}

	/**
	 * Marks the adapter as resumed before showing the current page, so later setPrimaryItem calls
	 * also send show and hide notifications.
	 */
	public void onAdapterShown() {
		this.resumed = true;
		SpanHolder spanHolder = this.currentHolder;
		if (spanHolder != null) {
			showWebView(spanHolder);
		}
	}

	/**
	 * Flips the current holder first and then every other holder. Each web holder flips from its
	 * own stored flag, not from the current holder's, and a web holder's stored flag is changed
	 * only after its script is queued.
	 */
	public void toggleFitToWidth() {
		SpanHolder spanHolder = this.currentHolder;
		if (spanHolder.documentContainer != null) {
			spanHolder.documentContainer.getDocView().toggleFitToWidth();
		} else if (spanHolder.webView != null) {
			SpanWebView spanWebView = spanHolder.webView;
			spanWebView.evaluateJavascript(spanHolder.fitToWidth ? "javascript:fitToHeight()" : "javascript:fitToWidth()", null);
			this.currentHolder.fitToWidth ^= true;
		}
		for (SpanHolder spanHolder2 : this.holders) {
			SpanHolder spanHolder3 = this.currentHolder;
			if (spanHolder2 != spanHolder3) {
				if (spanHolder2.documentContainer != null) {
					spanHolder2.documentContainer.getDocView().toggleFitToWidth();
				} else if (spanHolder2.webView != null) {
					SpanWebView spanWebView3 = spanHolder2.webView;
					spanWebView3.evaluateJavascript(spanHolder2.fitToWidth ? "javascript:fitToHeight()" : "javascript:fitToWidth()", null);
					spanHolder2.fitToWidth ^= true;
				}
			}
		}
	}

	/**
	 * Does nothing when the view is already at the target. With z true it animates over 300 ms,
	 * otherwise it jumps at once.
	 */
	public final void translateWebView(SpanHolder spanHolder, float f, boolean z) {
		if (spanHolder.webView.getTranslationX() != f) {
			if (z) {
				spanHolder.webView.animate().translationX(f).setDuration(300);
			} else {
				spanHolder.webView.setTranslationX(f);
			}
		}
	}

	/**
	 * Compares the issue's aspect ratio with the screen's width/height ratio in dp. When the page
	 * is relatively wider, the scale is screen width over page width. Otherwise it is the width
	 * the screen height allows for the page, over the page width. The scale is capped at 1.
	 * Example on a 400x800 dp screen (ratio 0.5) with page width 1000: an issue ratio of 0.75
	 * gives 400/1000 = 0.4, and a ratio of 0.4 gives 0.4*800/1000 = 0.32.
	 */
	public double computeScale() {
		double ratio = ((double) this.physicalIssue.getIssue().getAspectRatio());
		if (ratio >= (((double) getDisplayWidthDp()) / ((double) getDisplayHeightDp()))) {
			double displayWidthDp = ((double) getDisplayWidthDp()) / ((double) this.physicalIssue.getIssue().getPageWidth());
			if (displayWidthDp > 1.0d) {
				return 1.0d;
			}
			return displayWidthDp;
		}
		double displayHeightDp = (ratio * ((double) getDisplayHeightDp())) / ((double) this.physicalIssue.getIssue().getPageWidth());
		if (displayHeightDp > 1.0d) {
			return 1.0d;
		}
		return displayHeightDp;
	}

	/**
	 * True only when the current page is shown in a web view. PDF pages and a missing current
	 * holder give false.
	 */
	@Override
	public boolean isEnabled() {
		SpanHolder spanHolder = this.currentHolder;
		return (spanHolder == null || spanHolder.webView == null) ? false : true;
	}

	/**
	 * Destroys every holder's web view, removing it from viewGroup first when one is given. PDF
	 * containers are destroyed and their layout reference dropped. The holders list itself is left
	 * as it is.
	 */
	public void destroyAll(ViewGroup viewGroup) {
		for (SpanHolder spanHolder : this.holders) {
			SpanWebView spanWebView = spanHolder.webView;
			if (spanWebView != null) {
				if (viewGroup != null) {
					viewGroup.removeView(spanWebView);
				}
				spanHolder.webView.destroy();
			}

			if (spanHolder.documentContainer != null) {
				spanHolder.documentContainer.onDestroy();
				spanHolder.documentContainer = null;
				spanHolder.layout = null;
			}
		}
	}

	/**
	 * setupPreview attaches this listener only to spread pages in embed layouts. Its job is to
	 * keep the other holders' web views lined up with the current one's horizontal scroll.
	 */
	public final void attachListener(final SpanHolder spanHolder) {
		spanHolder.webView.setListener(new SpanWebView.WebViewListener() {
			@Override
			public void onContentReady() {
				// The current holder positions itself. Only the other holders are adjusted when
				// their content becomes ready.
				if (spanHolder == SpanPageAdapter.this.currentHolder) {
					return;
				}

				// Against a current spread page, the holder copies that page's scroll through
				// alignHolder. Otherwise it is scrolled to its trailing edge.
				if (SpanPageAdapter.this.isSpread(SpanPageAdapter.this.currentHolder)) {
					SpanPageAdapter SpanPageAdapter = SpanPageAdapter.this;
					SpanPageAdapter.alignHolder(spanHolder, SpanPageAdapter.currentHolder.webView.getScrollX());
					return;
				}
				SpanPageAdapter.this.scrollToTrailingEdge(spanHolder);
			}

			@Override
			public void onScrolled(int i, int i2, int i3, int i4) {
				// Reacts only to scrolls of the current holder where i and i3 differ. While the
				// current web view can still scroll right, every holder, including the current
				// one, is aligned to i. At the right end, only non-spread holders have their
				// translation reset.
				if (spanHolder == SpanPageAdapter.this.currentHolder && i != i3) {
					for (SpanHolder spanHolder : SpanPageAdapter.this.holders) {
						if (SpanPageAdapter.this.currentHolder.webView.canScrollHorizontally(1)) {
							SpanPageAdapter.this.alignHolder(spanHolder, i);
						} else if (!SpanPageAdapter.this.isSpread(spanHolder)) {
							SpanPageAdapter.this.resetTranslation(spanHolder);
						}
					}
				}
			}
		});
	}

	/**
	 * The bookmark uses the current holder's layout but takes the page id from the issue's current
	 * page, not from the holder's catalog page. Returns null before any primary item.
	 */
	public Bookmark getCurrentBookmark() {
		SpanHolder spanHolder = currentHolder;

		if (spanHolder != null) {
			return BookmarkHelper.createBookmark(
					spanHolder.layout,
					physicalIssue.getIssue(),
					physicalIssue.getIssue().getCurrentPage().getPageId(),
					BookmarkType.PAGE
			);
		}

		return null;
	}

	/**
	 * A linear search that returns the first holder whose stored position equals n, or null.
	 */
	public final SpanHolder findHolder(int n) {
		for (SpanHolder _holder : holders) {
			if (_holder.position == n) {
				return _holder;
			}
		}
		return null;
	}

	/**
	 * Resolves the holder's page through its position within this span, so an outdated position
	 * resolves to a different page.
	 */
	public final CatalogPage getCatalogPage(SpanHolder cCIHolder) {
		return physicalIssue.getArticleAt(spanIndex, cCIHolder.position);
	}

	/**
	 * Page height in pixels. When the issue is relatively wider than the screen, the page's share
	 * of the widest object times the display width is divided by the page's aspect ratio.
	 * Otherwise the display height is scaled by the page's share of the tallest object. Example on
	 * 1080x2160 with issue ratio 0.75 (at least 0.5): object width 800 of 1000 and page ratio 0.8
	 * give 0.8*1080/0.8 = 1080.
	 */
	public final int computeHeight(SpanHolder cCIHolder) {
		double d;
		CatalogPage catalogPage = getCatalogPage(cCIHolder);

		if (((double) physicalIssue.getIssue().getAspectRatio()) >= (((double) DisplayUtilsKt.getDisplayWidth(display)) / ((double) DisplayUtilsKt.getDisplayHeight(display)))) {
			d = ((((double) catalogPage.getObjectWidth()) / ((double) this.physicalIssue.getIssue().getMaxObjectWidth())) * ((double) DisplayUtilsKt.getDisplayWidth(display))) / (double) catalogPage.getAspectRatio();
		} else {
			d = ((double) DisplayUtilsKt.getDisplayHeight(display)) * (((double) catalogPage.getObjectHeight()) / ((double) this.physicalIssue.getIssue().getMaxObjectHeight()));
		}
		return (int) d;
	}

	public Bitmap captureCurrent() {
		return DisplayUtilsKt.captureView(this.currentHolder.layout);
	}

	/**
	 * Page width in pixels, using the same branch test as computeHeight. Example on 1080x2160 with
	 * issue ratio 0.75: object width 800 of 1000 gives 1080*0.8 = 864. With an issue ratio below
	 * 0.5, object height 0.5 of the maximum and page ratio 0.75 give 2160*0.5*0.75 = 810.
	 */
	public final int computeWidth(SpanHolder cCIHolder) {
		double d;
		double d2;
		CatalogPage catalogPage = getCatalogPage(cCIHolder);

		if (((double) physicalIssue.getIssue().getAspectRatio()) >= (((double) DisplayUtilsKt.getDisplayWidth(display)) / ((double) DisplayUtilsKt.getDisplayHeight(display)))) {
			d = (double) DisplayUtilsKt.getDisplayWidth(display);
			d2 = ((double) catalogPage.getObjectWidth()) / ((double) this.physicalIssue.getIssue().getMaxObjectWidth());
		} else {
			d = ((double) DisplayUtilsKt.getDisplayHeight(display)) * (((double) catalogPage.getObjectHeight()) / ((double) this.physicalIssue.getIssue().getMaxObjectHeight()));
			d2 = (double) catalogPage.getAspectRatio();
		}
		return (int) (d * d2);
	}

	/**
	 * Reads the page file as text. Documents whose html tag starts with a portrait scaled class
	 * get the exact text initial-scale=1.0 and minimum-scale=0.3 replaced by computeScale.
	 * maximum-scale is then set to the zoom factor setting unless that setting is -1 or the tag is
	 * absent.
	 */
	public final String prepareHtml(SpanHolder cCIHolder, File file) {
		String readFile = FileUtils.readFile(file);
		double computeScale = computeScale();
		if (readFile.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"portrait scaled")) {
			readFile = readFile.replace("initial-scale=1.0", "initial-scale=" + computeScale).replace("minimum-scale=0.3", "minimum-scale=" + computeScale);
		} else if (readFile.contains("<html class=\"portrait scaled")) {
			readFile = readFile.replace("initial-scale=1.0", "initial-scale=" + computeScale).replace("minimum-scale=0.3", "minimum-scale=" + computeScale);
		}
		if (this.settings.getZoomFactor() == -1.0d || !readFile.contains("maximum-scale=")) {
			return readFile;
		}
		if (readFile.indexOf("maximum-scale=") == -1) {
			return readFile;
		}
		// Only the first maximum-scale is changed, and the pattern takes digits with an optional
		// decimal part. With a zoom factor of 4.0, "maximum-scale=2.5" becomes
		// "maximum-scale=4.0".
		return readFile.replaceFirst("maximum-scale=[0-9]*\\.?[0-9]*", "maximum-scale=" + this.settings.getZoomFactor());
	}

	/**
	 * Needs a current holder showing a PDF, since it reads documentContainer without a check.
	 */
	public String getCurrentDocumentPath() {
		return this.currentHolder.documentContainer.getDocumentPath();
	}

	/**
	 * Page height limited to the display height. clampedWidth does the same for width.
	 * setupPreview sizes the preview image from these two values.
	 */
	public final int clampedHeight(SpanHolder cCIHolder) {
		return Math.min(computeHeight(cCIHolder), DisplayUtilsKt.getDisplayHeight(display));
	}

	public final int clampedWidth(SpanHolder cCIHolder) {
		return Math.min(computeWidth(cCIHolder), DisplayUtilsKt.getDisplayWidth(display));
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int n, Object object) {
		SpanHolder spanHolder = (SpanHolder) object;
		viewGroup.removeView(spanHolder.layout);
		WebView webView = spanHolder.webView;
		if (webView != null) {
			webView.destroy();
		}

		if (spanHolder.documentContainer != null) {
			spanHolder.documentContainer.onDestroy();
			spanHolder.documentContainer = null;
		}

		holders.remove(spanHolder);
	}

	/**
	 * A missing handler for the uri is logged and not thrown.
	 */
	public void openExternalUri(Uri uri) {
		try {
			this.activityRef.get().startActivity(new Intent("android.intent.action.VIEW", uri));
		} catch (ActivityNotFoundException e) {
			LogInstrumentation.d(TAG, "No activity can open " + uri);
		}
	}

	/**
	 * Runs only for a non-null article that the issue can find, or for any article in an embed
	 * layout. It marks the article selected, tells the article manager, asks an IReaderView host
	 * to open it, then tracks the click with the article's position index as the covered value.
	 */
	public void openArticle(Article cCIArticle) {
		if (cCIArticle != null && (physicalIssue.getIssue().isEmbedLayout() || physicalIssue.getIssue().findArticle(cCIArticle.getArticleId()) != null)) {
			physicalIssue.getIssue().setSelectedArticle(cCIArticle);
			CCIArticleManager.INSTANCE.openArticle(cCIArticle.getArticleId());
			if (this.activityRef.get() instanceof IReaderView) {
				((IReaderView) this.activityRef.get()).openArticle(true, true);
			}

			trackArticleEvent(
					CCIEventContextEnum.CCIEventContextEmbedKitPageView,
					CCIEventActionEnum.CCIEventActionEmbedKitPageArticleClick,
					physicalIssue.getIssue(),
					cCIArticle,
					cCIArticle.getPositionIndex()
			);
		}
	}

	@Override
	public int getCount() {
		return this.physicalIssue.getSpanPageCount(this.spanIndex);
	}

	public void onAdapterHidden() {
		resumed = false;
		SpanHolder spanHolder = currentHolder;
		if (spanHolder != null) {
			hideWebView(spanHolder);
		}
	}

	@Override
	public int getItemPosition(Object obj) {
		SpanHolder spanHolder = (SpanHolder) obj;
		int spanOffset = this.physicalIssue.getSpanOffset(this.spanIndex, spanHolder.pageId);
		if (spanOffset == -1) {
			return -2;
		}
		if (spanHolder.position == -2) {
			return -1;
		}
		spanHolder.position = spanOffset;

		return spanOffset;
	}

	/**
	 * PDF pages ask their doc view. Web pages report their stored flag. It needs a current holder.
	 */
	public boolean isFitToWidth() {
		SpanHolder spanHolder = this.currentHolder;
		if (spanHolder.documentContainer != null) {
			return spanHolder.documentContainer.getDocView().isFitToWidth();
		}
		return spanHolder.fitToWidth;
	}

	/**
	 * False as soon as any holder has neither a web view nor a PDF container. Otherwise true only
	 * when the current holder exists and has one of them. No holders and no current holder gives
	 * false.
	 */
	public boolean isReady() {
		boolean z;
		SpanHolder spanHolder = this.currentHolder;

		z = spanHolder != null && (spanHolder.documentContainer != null || spanHolder.webView != null);

		for (SpanHolder spanHolder2 : this.holders) {
			if (spanHolder2.webView == null && spanHolder2.documentContainer == null) {
				return false;
			}
		}

		return z;
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, int n) {
		final CatalogPage catalogPage = this.physicalIssue.getArticleAt(this.spanIndex, n);
		final FrameLayout frameLayout = new FrameLayout(this.activityRef.get());
		boolean isPageFileAvailable = isPageFileAvailable(catalogPage);
		// Both views are passed as null, so the loading view is assigned below and only when the
		// file is missing.
		final SpanHolder createHolder = createHolder(catalogPage, null, null, n, frameLayout);

		if (!catalogPage.isPdfBased()) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
			// Embed layouts open html in overview mode and set a gravity on the web view's frame
			// layout params.
			if (this.physicalIssue.getIssue().isEmbedLayout()) {
				createHolder.webView.getSettings().setLoadWithOverviewMode(true);
				layoutParams.gravity = 5;
			}
			createHolder.webView.setLayoutParams(layoutParams);
			frameLayout.addView(createHolder.webView);
		}

		if (!isPageFileAvailable) {
			View createBlackOverlay = createBlackOverlay(frameLayout);
			View inflate = this.activityRef.get().getLayoutInflater().inflate(LayoutRes.page_loading_view, null);
			createHolder.loadingView = inflate;
			// HTML pages give their web view client the overlay and the loading view. PDF pages
			// use the loading view only through setPreviewView in loadPdfInView.
			if (!catalogPage.isPdfBased()) {
				createHolder.webViewClient.setPopupView(createBlackOverlay);
				createHolder.webViewClient.setOverlayView(inflate);
			}
			setupPreview(catalogPage, createHolder, frameLayout, inflate);
			frameLayout.addView(inflate);
		}

		this.holders.add(createHolder);
		viewGroup.addView(frameLayout);
		loadPage(createHolder);

		return createHolder;

	}

	/**
	 * True when the page is shown alone: a spread page, an expanded page, an interactive issue,
	 * portrait orientation, or the first or last span. trackArticleEvent reports the negation as
	 * isDoublePage.
	 */
	public boolean isSinglePage(CatalogPage cCIPage) {
		return cCIPage.getSpread() || cCIPage.isExpanded() || this.physicalIssue.isInteractive() || this.activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || this.spanIndex == 0 || this.spanIndex == this.physicalIssue.getPageCount(false) - 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// A holder owns its frame layout, and the pager matches views to holders by that frame.
		return view == ((SpanHolder) obj).layout;
	}

	public final boolean isSpread(SpanHolder spanHolder) {
		return getCatalogPage(spanHolder).getSpread();
	}

	/**
	 * Loads the holder's page file when it exists and otherwise returns quietly, so calling
	 * loadPage() later picks up files that have arrived. PDF pages choose between a single file, a
	 * spread file or two files merged for landscape. HTML pages choose a page or landscape html
	 * file.
	 */
	public final void loadPage(SpanHolder cCIHolder) {
		CatalogPage catalogPage = getCatalogPage(cCIHolder);

		if (catalogPage.isPdfBased()) {
			File pdfFile1;
			final String pdfReference = catalogPage.pdfReference;
			File pdfFile = this.physicalIssue.getIssue().getFile(pdfReference);

			// Landscape spread mode: not interactive, not expanded, not portrait.
			if (!this.physicalIssue.isInteractive() && !catalogPage.isExpanded() && this.activityRef.get().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				final int mappedIndex = this.physicalIssue.getIssue().getSpreadIndex(catalogPage.getIndex());
				final String pdfReference1 = this.physicalIssue.getIssue().getSpreadPdfReferences().get(mappedIndex);
				pdfFile1 = this.physicalIssue.getIssue().getFile(pdfReference1);
				// The first and last spans show one spread slot. The last span uses the final
				// reference, and the slot's own spread flag is passed on.
				if (this.spanIndex == 0 || this.spanIndex == this.physicalIssue.getPageCount(false) - 1) {
					int newMappedIndex = this.spanIndex == this.physicalIssue.getPageCount(false) - 1 ? this.physicalIssue.getIssue().getSpreadPdfReferences().size() - 1 : mappedIndex;
					final String pdfReference2 = this.physicalIssue.getIssue().getSpreadPdfReferences().get(newMappedIndex);
					pdfFile1 = this.physicalIssue.getIssue().getFile(pdfReference2);

					if (pdfFile1.exists()) {
						loadPdfOnUiThread(cCIHolder, pdfFile1, catalogPage.getSpread(), collectArticleLinks(catalogPage));
						return;
					}
					return;

				} else if (this.physicalIssue.getIssue().isFullSpread(mappedIndex) || this.physicalIssue.getIssue().isWideSpread(mappedIndex)) {
					if (pdfFile1.exists()) {
						loadPdfOnUiThread(cCIHolder, pdfFile1, true, collectArticleLinks(catalogPage));
						return;
					}
					return;
				} else {
					// Nothing loads here when the first page of the spread is marked ready.
					if (this.physicalIssue.getIssue().getSpreadPages().get(mappedIndex).getPage(0).ready) {
						return;
					}

					// The partner slot is mappedIndex + 1, clamped to the last slot, the same as
					// in isPageFileAvailable.
					int mappedIndexLeft = mappedIndex + 1;
					if (mappedIndexLeft >= this.physicalIssue.getIssue().getSpreadPages().size()) {
						mappedIndexLeft = this.physicalIssue.getIssue().getSpreadPages().size() - 1;
					}

					final CatalogPage catalogPageRightPage = this.physicalIssue.getIssue().getSpreadPages().get(mappedIndex).getPage(0);
					final CatalogPage catalogPageLeftPage = this.physicalIssue.getIssue().getSpreadPages().get(mappedIndexLeft).getPage(0);

					if (catalogPageRightPage.ready || catalogPageLeftPage.ready) {
						return;
					}

					final String pdfReference2 = this.physicalIssue.getIssue().getSpreadPdfReferences().get(mappedIndexLeft);
					final File pdfFile2 = this.physicalIssue.getIssue().getFile(pdfReference2);

					// Both files must exist. loadLandscapePdf then shows a merged copy, and the
					// links of both pages are passed on.
					if (pdfFile1.exists() && pdfFile2.exists()) {
						loadLandscapePdf(cCIHolder, pdfReference1, pdfFile1, pdfReference2, pdfFile2, collectArticleLinks(catalogPage, catalogPageLeftPage));
						return;
					}
					return;
				}
			} else {
				// Outside landscape spread mode, the page's own pdf is used.
				pdfFile1 = pdfFile;
			}

			if (pdfFile1.exists()) {
				loadPdfOnUiThread(cCIHolder, pdfFile1, catalogPage.getSpread(), collectArticleLinks(catalogPage));
				return;
			}
			return;
		} else {
			String htmlReference1;
			// Pages not yet ready and not standalone follow the orientation. Ready or standalone
			// pages always use their page html.
			if (!catalogPage.ready && !this.physicalIssue.getIssue().isStandalonePage(catalogPage.getIndex())) {
				if (this.physicalIssue.isInteractive() || catalogPage.isExpanded() || this.activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (this.physicalIssue.getIssue().hasPageHtml(catalogPage.getIndex())) {
						htmlReference1 = (String) this.physicalIssue.getIssue().getPageHtmlReferences().get(catalogPage.getIndex());
					} else {
						htmlReference1 = null;
					}
				} else if ((this.activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && activityRef.get() instanceof PageHost) {
					if (((PageHost) this.activityRef.get()).isLandscapePageAvailable(catalogPage.getIndex())) {
						htmlReference1 = (String) this.physicalIssue.getIssue().getLandscapeHtmlReferences().get(catalogPage.getIndex());
					} else {
						htmlReference1 = null;
					}
				} else {
					htmlReference1 = null;

				}
			} else if (this.physicalIssue.getIssue().hasPageHtml(catalogPage.getIndex())) {
				htmlReference1 = (String) this.physicalIssue.getIssue().getPageHtmlReferences().get(catalogPage.getIndex());
			} else {
				htmlReference1 = null;
			}

			if (htmlReference1 == null) {
				LogInstrumentation.i(getClass().getName(), "Page not ready yet");
				return;
			} else if (htmlReference1.endsWith(".xhtml") || htmlReference1.endsWith(".html")) {
				File file = this.physicalIssue.getIssue().getFile(htmlReference1);
				String path = file.getPath();
				StringBuilder sb = new StringBuilder();
				sb.append("file://");
				sb.append(path);
				String sb2 = sb.toString();
				LogInstrumentation.i(getClass().getName(), "Now Loading '" + sb2 + "'");
				if (!file.exists()) {
					LogInstrumentation.i(getClass().getName(), "Page not ready yet");
					return;
				}
				String prepareHtml = prepareHtml(cCIHolder, file);
				// The MIME type follows the extension: application/xhtml+xml for .xhtml and
				// text/html for .html.
				if (htmlReference1.endsWith(".xhtml")) {
					cCIHolder.webView.loadDataWithBaseURL(sb2, prepareHtml, "application/xhtml+xml", "UTF-8", null);
					return;
				} else if (htmlReference1.endsWith(".html")) {
					cCIHolder.webView.loadDataWithBaseURL(sb2, prepareHtml, "text/html", "UTF-8", null);
					return;
				} else {
					return;
				}
			} else {
				// Any other extension throws, and the page is not loaded.
				throw new RuntimeException("Page was not a supported type. (Must be xhtml or html)");
			}
		}
	}

	/**
	 * Posts loadPdfInView to the UI thread, because it creates and attaches views. If the activity
	 * reference is gone, nothing happens. The merged-landscape flag is always false on this path.
	 */
	public final void loadPdfOnUiThread(final SpanHolder spanHolder, final File file, final boolean z, final List<String> list) {
		Activity activity = activityRef != null ? (Activity) activityRef.get() : null;
		if (activity != null) {
			activity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							SpanPageAdapter.this.loadPdfInView(spanHolder, file, z, false, list);
						}
					});
		}
	}

	/**
	 * z is the spread flag passed by the caller, and z2 is true only for the merged landscape file
	 * from loadLandscapePdf. The links-enabled setting fills two constructor arguments.
	 */
	public final void loadPdfInView(final SpanHolder cCIHolder, File file, boolean z, boolean z2, List<String> list) {
		LogInstrumentation.d(TAG, "loadPdfFileInView: " + z);
		DocumentContainer documentContainer2 =
				new DocumentContainer(
						(Context) this.activityRef.get(),
						this.physicalIssue.getIssue() != null ? this.physicalIssue.getIssue().getIssueName() : "",
						file.getName(),
						getDensityDpi(this.activityRef.get()),
						file.getAbsolutePath(),
						CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getFitToWidth() ? 1 : 0,
						z,
						CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getLinksEnabled(),
						CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getLinksEnabled(),
						z2,
						CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getMaxZoomScaleForPageZoom(),
						list
				);

		// Two display pages are used only in landscape for non-interactive issues. Otherwise one
		// is used.
		documentContainer2.getCore().setDisplayPages(this.physicalIssue.isInteractive() || this.activityRef.get().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 2);
		// A reload replaces the holder's container. The old doc view is removed and the old
		// container destroyed first, so views don't stack.
		if (cCIHolder.documentContainer != null) {
			cCIHolder.layout.removeView(cCIHolder.documentContainer.getDocView());
			cCIHolder.documentContainer.onDestroy();
		}
		cCIHolder.documentContainer = documentContainer2;
		// The loading view, if any, is handed over as the container's preview.
		documentContainer2.setPreviewView(cCIHolder.loadingView);
		documentContainer2.setDocumentEventListener(new DocumentContainer.DocumentEventListener() {
			@Override
			public void onDocMotion() {
				LogInstrumentation.d("ARA ", " Got it here!");
				// Keyed by the holder's position at the time of the callback, which isVisible
				// reads for the current holder.
				SpanPageAdapter.this.documentMoving.put(cCIHolder.position, Boolean.valueOf(true));
			}

			@Override
			public void onLinkClicked(HitLinkInfo hitLinkInfo) {
				LogInstrumentation.d(TAG, "Got link clicked reported from pdf : " + hitLinkInfo);
				if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getLinksEnabled()) {
					String replace = hitLinkInfo.link.getURI().replace("file://", "");
					// A click counts only while the holder is still in holders and still has a
					// container, so clicks arriving after destroyItem are dropped.
					if (replace != null && SpanPageAdapter.this.holders.contains(cCIHolder) && cCIHolder.documentContainer != null) {
						if (IssueIdCodec.isArticleLink(replace)) {
							String b = IssueIdCodec.getArticleId(replace);
							if (b != null) {
								// The article id is looked up directly first, then through the
								// issue's mapped id. If neither finds an article, the click only
								// logs a warning.
								Article k = SpanPageAdapter.this.physicalIssue.getIssue().findArticle(b);
								if (k == null) {
									String L = SpanPageAdapter.this.physicalIssue.getIssue().getMappedArticleId(b);
									if (L != null) {
										k = SpanPageAdapter.this.physicalIssue.getIssue().findArticle(L);
									}
									if (k == null) {
										LogInstrumentation.w(SpanPageAdapter.TAG, "onLinkClicked: " + ("article with id " + b + " Not found"));
										return;
									}
								}
								// Articles marked as tables zoom the doc view to the article's
								// rect instead of opening the article.
								if (k.getTableInArticle()) {
									cCIHolder.documentContainer.getDocView().zoomToLinkRect(k.getRect(), hitLinkInfo);
								} else {
									SpanPageAdapter.this.openArticle(k);
								}
							}
						} else if (IssueIdCodec.isExternalLink(Uri.parse(replace))) {
							SpanPageAdapter.this.openExternalUri(Uri.parse(replace));
						}
					}
				}
			}

			@Override
			public void onReadyToMoveToNextPage() {
				LogInstrumentation.d("ARA ", " Got it here! onReadyToMoveToNextPage");
				SpanPageAdapter.this.documentMoving.put(cCIHolder.position, Boolean.valueOf(false));
			}

			@Override
			public void onReadyToMoveToPreviousPage() {
				LogInstrumentation.d("ARA ", " Got it here! onReadyToMoveToPreviousPage");
				SpanPageAdapter.this.documentMoving.put(cCIHolder.position, Boolean.valueOf(false));
			}

			@Override
			public void onDoubleTapOnPage(int i, String str, boolean z, float f) {
				LogInstrumentation.d(TAG, "onDoubleTapOnPage : " + i + " With link : " + str + " isZoomOut : " + z + " scale : " + f);
				if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getLinksEnabled()) {
					if (str == null || str.isEmpty() || !IssueIdCodec.isArticleLink(str)) {
						SpanPageAdapter SpanPageAdapter = SpanPageAdapter.this;
						SpanPageAdapter.trackCatalogEvent(CCIEventContextEnum.CCIEventContextEmbedKitPageView,
								z ? CCIEventActionEnum.CCIEventActionEmbedKitPageZoomDoubleTapOut : CCIEventActionEnum.CCIEventActionEmbedKitPageZoomDoubleTapIn,
								SpanPageAdapter.physicalIssue.getIssue().getCurrentPage(),
								SpanPageAdapter.physicalIssue.getIssue(),
								f);
						return;
					}
					Article k = SpanPageAdapter.this.physicalIssue.getIssue().findArticle(IssueIdCodec.getArticleId(str));
					if (k != null) {
						SpanPageAdapter SpanPageAdapter2 = SpanPageAdapter.this;
						SpanPageAdapter2.trackArticleEvent(CCIEventContextEnum.CCIEventContextEmbedKitPageView, z ? CCIEventActionEnum.CCIEventActionEmbedKitPageZoomDoubleTapOut : CCIEventActionEnum.CCIEventActionEmbedKitPageZoomDoubleTapIn, SpanPageAdapter2.physicalIssue.getIssue(),
								k, f);
					}
				}
			}

			@Override
			public void onScaleOnPage(int i, String str, boolean z, float f) {
				LogInstrumentation.d(TAG, "onScaleOnPage : " + i + " With link : " + str + " isZoomOut : " + z + " scale : " + f);
				if (str == null || str.isEmpty() || !IssueIdCodec.isArticleLink(str)) {
					SpanPageAdapter SpanPageAdapter = SpanPageAdapter.this;
					SpanPageAdapter.trackCatalogEvent(CCIEventContextEnum.CCIEventContextEmbedKitPageView,
							z ? CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchOut : CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchIn,
							SpanPageAdapter.physicalIssue.getIssue().getCurrentPage(),
							SpanPageAdapter.physicalIssue.getIssue(),
							f);
					return;
				}
				Article k = SpanPageAdapter.this.physicalIssue.getIssue().findArticle(IssueIdCodec.getArticleId(str));
				if (k != null) {
					SpanPageAdapter SpanPageAdapter2 = SpanPageAdapter.this;
					SpanPageAdapter2.trackArticleEvent(CCIEventContextEnum.CCIEventContextEmbedKitPageView,
							z ? CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchOut : CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchIn,
							SpanPageAdapter2.physicalIssue.getIssue(),
							k,
							f);
					return;
				}
				SpanPageAdapter SpanPageAdapter3 = SpanPageAdapter.this;
				SpanPageAdapter3.trackCatalogEvent(CCIEventContextEnum.CCIEventContextEmbedKitPageView,
						z ? CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchOut : CCIEventActionEnum.CCIEventActionEmbedKitPageZoomPinchIn,
						SpanPageAdapter3.physicalIssue.getIssue().getCurrentPage(),
						SpanPageAdapter3.physicalIssue.getIssue(),
						f);
			}

			@Override
			public void onSingleTapOnDocArea() {
				((IReaderView) SpanPageAdapter.this.activityRef.get()).toggleScrubber();
			}
		}
		);
		// The doc view fills the holder's frame and is added after any web view or preview.
		cCIHolder.layout.addView(cCIHolder.documentContainer.getDocView(), new ViewGroup.LayoutParams(-1, -1));
	}

	/**
	 * The merged file sits next to the first file, with its extension replaced by
	 * "_landscape.pdf", so /x/p3.pdf becomes /x/p3_landscape.pdf. If it is missing, a background
	 * task merges the two files into that path. Otherwise it loads at once with the
	 * merged-landscape flag set.
	 */
	public final void loadLandscapePdf(SpanHolder spanHolder, final String str, File leftPageFile, final String str2, File rightPageFile, List<String> list) {
		final String str3 = leftPageFile.getAbsolutePath().substring(0, leftPageFile.getAbsolutePath().lastIndexOf(".")) + "_landscape.pdf";
		final File file = new File(str3);
		if (!file.exists()) {
			AsyncTaskInstrumentation.execute(new MergeLandscapePdfTask(
					this, spanHolder, list),
					str3,
					leftPageFile.getAbsolutePath(),
					rightPageFile.getAbsolutePath()
			);
			return;
		}
		loadPdfInView(spanHolder, file, false, true, list);
	}

	@Override
	public boolean isVisible() {
		SpanHolder spanHolder = this.currentHolder;
		if (spanHolder == null) {
			return false;
		}
		if (spanHolder.webView != null) {
			return this.webViewReady.get(this.currentHolder.position) == Boolean.TRUE;
		}
		return this.documentMoving.get(this.currentHolder.position) == Boolean.TRUE;
	}

	/**
	 * Removes any horizontal shift set by alignHolder or translateCentered.
	 */
	public final void resetTranslation(SpanHolder cCIHolder) {
		cCIHolder.webView.setTranslationX(0.0f);
	}

	@Override
	public void setPrimaryItem(ViewGroup viewGroup, int n, Object object) {
		super.setPrimaryItem(viewGroup, n, object);
		SpanHolder _holder = (SpanHolder) object;
		if (_holder == this.currentHolder || _holder.webView == null) {
			this.currentHolder = _holder;
			return;
		}
		if (this.resumed) {
			SpanHolder _holder2 = this.currentHolder;
			if (_holder2 != null) {
				hideWebView(_holder2);
			}
			showWebView(_holder);
		}
		this.currentHolder = _holder;
		if (this.physicalIssue.getIssue().isEmbedLayout()) {
			if (isSpread(_holder)) {
				for (SpanHolder _holder3 : this.holders) {
					alignHolder(_holder3, _holder.webView.getScrollX());
				}
				return;
			}
			for (SpanHolder _holder4 : this.holders) {
				positionHolder(_holder4);
				if (isSpread(_holder4)) {
					scrollToTrailingEdge(_holder4);
				}
			}
		}
	}

	/**
	 * Only the current holder's move is animated. The others jump to the centred offset.
	 */
	public final void positionHolder(SpanHolder cCIHolder) {
		translateCentered(cCIHolder, this.currentHolder, cCIHolder == this.currentHolder);
	}

	/**
	 * offset = current page width - scrollX - max(holder width, display width). Example: current
	 * width 2160, display 1080, holder width 864. scrollX 0 gives a translation of 1080. scrollX
	 * 1080 gives 0. scrollX 1500 gives -420, which becomes a scroll of 420 with no translation.
	 * Only the current holder animates.
	 */
	public final void alignHolder(SpanHolder spanHolder, int scrollX) {
		int computeWidth = (computeWidth(this.currentHolder) - scrollX) - Math.max(computeWidth(spanHolder), DisplayUtilsKt.getDisplayWidth(display));
		boolean z = false;
		if (computeWidth <= 0) {
			spanHolder.webView.scrollTo(computeWidth * -1, 0);
			computeWidth = 0;
		}
		float translationX = (float) computeWidth;
		if (spanHolder == this.currentHolder) {
			z = true;
		}
		translateWebView(spanHolder, translationX, z);
	}

	/**
	 * The translation is minus half the space left beside the page. A 864 px page on a 1080 px
	 * display gets -108.
	 */
	public final void translateCentered(SpanHolder spanHolder, SpanHolder spanHolder2, boolean z) {
		translateWebView(spanHolder, -(((float) (DisplayUtilsKt.getDisplayWidth(display) - computeWidth(spanHolder))) / 2.0f), z);
	}

	/**
	 * Web view holders have their clients' tracking resumed, and PDF holders are skipped.
	 */
	public void resumeTrackers() {
		for (SpanHolder spanHolder : this.holders) {
			PageWebViewClient pageWebViewClient = spanHolder.webViewClient;
			if (pageWebViewClient != null) {
				pageWebViewClient.resumeTracking();
			}
		}
	}

	public void pauseWebViews() {
		for (SpanHolder spanHolder : this.holders) {
			SpanWebView spanWebView = spanHolder.webView;
			if (spanWebView != null) {
				spanWebView.onPause();
			}
		}
	}

	/**
	 * Centres without animation, as setupPreview uses for non-spread embed pages.
	 */
	public final void centerHolder(SpanHolder cCIHolder) {
		translateCentered(cCIHolder, cCIHolder, false);
	}


	/**
	 * PDF pages get a holder with no web view or client, and loadPdfInView adds the container
	 * later. HTML pages get a web view with a client bound to the page index. view becomes the
	 * client's popup view and view2 the overlay and loading view, and instantiateItem passes null
	 * for both.
	 */
	public final SpanHolder createHolder(CatalogPage cCIPage, View view, View view2, int n, FrameLayout frameLayout) {
		SpanHolder spanHolder;

		if (cCIPage.isPdfBased()) {
			SpanHolder _holder = new SpanHolder(frameLayout, view2, null, null, null, n, cCIPage.getIndex(), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getFitToWidth());
			return _holder;
		}

		final PageWebViewClient pageWebViewClient = new PageWebViewClient(activityRef, physicalIssue, cCIPage.getIndex());

		final SpanWebView spanWebView = new SpanWebView(this.activityRef.get());
		spanWebView.setVisibility(View.VISIBLE);
		spanWebView.setBackgroundColor(Color.TRANSPARENT);
		spanWebView.setWebViewClient(pageWebViewClient);

		// The chrome client receives the frame, the activity's content root, the overlay and the
		// web view.
		SpanChromeClient type = new SpanChromeClient(frameLayout, (ViewGroup) this.activityRef.get().findViewById(16908290), view2, spanWebView) {
		};
		type.setFullscreenListener(new SpanChromeClient.FullscreenListener() {
			@Override
			public void onFullscreenChanged(boolean z) {
				// Fullscreen and keep-screen-on window flags follow the fullscreen state
				if (z) {
					WindowManager.LayoutParams attributes = SpanPageAdapter.this.activityRef.get().getWindow().getAttributes();
					attributes.flags |= 1024;
					attributes.flags |= 128;
					SpanPageAdapter.this.activityRef.get().getWindow().setAttributes(attributes);
					OrientationKt.applyCurrentOrientation(activityRef.get());
					return;
				}
				WindowManager.LayoutParams attributes2 = SpanPageAdapter.this.activityRef.get().getWindow().getAttributes();
				attributes2.flags &= -1025;
				attributes2.flags &= -129;
				SpanPageAdapter.this.activityRef.get().getWindow().setAttributes(attributes2);
				OrientationKt.setSensorOrientation(activityRef.get());
			}
		});

		spanWebView.setWebChromeClient(type);
		spanWebView.getSettings().setUseWideViewPort(true);
		spanWebView.getSettings().setJavaScriptEnabled(true);
		spanWebView.getSettings().setLoadsImagesAutomatically(true);
		spanWebView.getSettings().setBuiltInZoomControls(true);
		spanWebView.getSettings().setDisplayZoomControls(false);
		spanWebView.getSettings().setAllowContentAccess(true);
		spanWebView.getSettings().setAllowFileAccess(true);
		// Remote debugging of web content is turned on only when the application is debuggable.
		WebView.setWebContentsDebuggingEnabled((this.activityRef.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		spanWebView.getSettings().setDomStorageEnabled(true);
		spanWebView.getSettings().setAllowFileAccessFromFileURLs(true);
		// The interface keeps the position n it was created with, even if getItemPosition later
		// changes the holder's position.
		spanWebView.addJavascriptInterface(new WebAppInterface(SpanPageAdapter.this, n, spanWebView, pageWebViewClient), "app");
		spanWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		spanWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		spanWebView.setVerticalFadingEdgeEnabled(false);
		spanWebView.setHorizontalFadingEdgeEnabled(false);
		// This later call replaces the transparent background set above.
		spanWebView.setBackgroundColor(settings.getIssuePreviewHtmlBackgroundColor());
		pageWebViewClient.setPopupView(view);

		spanHolder = new SpanHolder(
				frameLayout,
				view2,
				null,
				spanWebView,
				pageWebViewClient,
				n,
				cCIPage.getIndex(),
				CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getFitToWidth()
		);

		spanHolder.webViewClient.setOverlayView(view2);

		return spanHolder;

	}

	/**
	 * Only pages not yet ready get a preview image. Ready pages just show the progress indicator.
	 * The image view comes from the inflated loading view.
	 */
	public final void setupPreview(CatalogPage cCIPage, SpanHolder spanHolder, FrameLayout frameLayout, View view) {
		String path;
		ImageView imageView = (ImageView) view.findViewById(IdRes.page_preview_image_view);
		if (!cCIPage.ready) {
			// In top-aligned issues shown singly, the preview is pinned to the start instead of
			// being centred.
			if (this.physicalIssue.getIssue().isTopAligned() && (this.physicalIssue.isInteractive() || cCIPage.isExpanded() || this.activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
				imageView.setScaleType(ImageView.ScaleType.FIT_START);
			}
			if (this.physicalIssue.getIssue().isEmbedLayout()) {
				String str = (String) this.physicalIssue.getIssue().getPreviewReferences().get(cCIPage.getIndex());
				Bitmap decodeFile = BitmapFactoryInstrumentation.decodeFile(Uri.parse("file://" + this.physicalIssue.getIssue().getFile(str).getPath()).getPath());
				// Embed layouts crop the preview to the clamped page ratio. Taller images lose
				// height, and images wider than the ratio lose width only when wider than 2:1.
				// Example: clamped 864x1080 gives 0.8, so a 1000x1500 image is cut to 1000x1250. A
				// missing image takes the ratio itself, so no crop happens.
				double clampedWidth = ((double) clampedWidth(spanHolder)) / ((double) clampedHeight(spanHolder));
				double width = decodeFile != null ? ((double) decodeFile.getWidth()) / ((double) decodeFile.getHeight()) : clampedWidth;
				if (width < clampedWidth) {
					decodeFile = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), (int) (((double) decodeFile.getWidth()) / clampedWidth));
				} else if (width > clampedWidth && width > 2.0d) {
					decodeFile = Bitmap.createBitmap(decodeFile, 0, 0, (int) (clampedWidth * ((double) decodeFile.getHeight())), decodeFile.getHeight());
				}
				imageView.setBackgroundColor(this.settings.getIssuePreviewHtmlBackgroundColor());
				imageView.setImageBitmap(decodeFile);
				imageView.invalidate();
				imageView.requestLayout();
				// The image view is moved from the loading view straight into the page frame,
				// sized to the clamped page.
				if (imageView.getParent() != null) {
					((ViewGroup) imageView.getParent()).removeView(imageView);
				}
				frameLayout.addView(imageView);
				int clampedWidth2 = clampedWidth(spanHolder);
				int clampedHeight = clampedHeight(spanHolder);
				// When the issue's page width is just under the clamped width, the page width is
				// used and the height is scaled to match. Page width 1000 against a clamped width
				// of 1040 gives y ≈ 0.96, so the size becomes 1000 wide with the height times
				// 0.96.
				double y = ((double) this.physicalIssue.getIssue().getPageWidth()) / ((double) clampedWidth2);
				if (y < 1.0d && y > 0.95d) {
					clampedWidth2 = this.physicalIssue.getIssue().getPageWidth();
					clampedHeight = (int) (((double) clampedHeight) * y);
				}
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(clampedWidth2, clampedHeight);
				layoutParams.gravity = 17;
				imageView.setLayoutParams(layoutParams);
				if (isSpread(spanHolder)) {
					attachListener(spanHolder);
				} else {
					centerHolder(spanHolder);
				}
			}
			// The selection below runs for embed layouts too, and any bitmap it decodes replaces
			// the image set above.
			int pageCount = this.physicalIssue.getPageCount(false);
			Issue2 issue = this.physicalIssue.getIssue();
			int index = cCIPage.getIndex();
			Bitmap bitmap;
			int spreadIndex = issue.getSpreadIndex(cCIPage.getIndex());
			// Landscape spread mode. Middle spans show a spread preview, and the first and last
			// spans show one slot.
			if (!this.physicalIssue.isInteractive() && !cCIPage.isExpanded() && this.activityRef.get().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				if (this.spanIndex != 0 && this.spanIndex != pageCount - 1) {
					if (!issue.isFullSpread(spreadIndex) && !issue.isWideSpread(spreadIndex)) {
						if (issue.isStandalonePage(cCIPage.getIndex())) {
							path = issue.getFile((String) issue.getPreviewReferences().get(cCIPage.getIndex())).getPath();
							// Only the part of the path after /files/ goes to the loader, scaled
							// to the screen's pixel size.
							bitmap = BitmapLoader.decodeScaledBitmap(path.substring(path.lastIndexOf("/files/") + 7, path.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
						} else {
							// Both pages of the spread are joined into one preview
							path = issue.getFile((String) issue.getPreviewReferences().get(spreadIndex)).getPath();
							Bitmap decodeScaledBitmap = BitmapLoader.decodeScaledBitmap(path.substring(path.lastIndexOf("/files/") + 7, path.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
							int i2 = spreadIndex + 1;
							if (i2 >= issue.getPreviewReferences().size()) {
								i2 = issue.getPreviewReferences().size() - 1;
							}
							String path2 = issue.getFile((String) issue.getPreviewReferences().get(i2)).getPath();
							Bitmap decodeScaledBitmap2 = BitmapLoader.decodeScaledBitmap(path2.substring(path2.lastIndexOf("/files/") + 7, path2.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
							if (decodeScaledBitmap != null && decodeScaledBitmap2 != null) {
								bitmap = combineBitmaps(decodeScaledBitmap, decodeScaledBitmap2);
							} else {
								bitmap = null;
							}
						}
					} else {
						path = issue.getFile((String) issue.getPreviewReferences().get(spreadIndex)).getPath();
						bitmap = BitmapLoader.decodeScaledBitmap(path.substring(path.lastIndexOf("/files/") + 7, path.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
					}
				} else {
					// The last span takes the final preview, and the first span takes the page's
					// own index.
					int previewIndex = this.spanIndex == pageCount - 1 ? issue.getPreviewReferences().size() - 1 : index;
					path = issue.getFile((String) issue.getPreviewReferences().get(previewIndex)).getPath();
					bitmap = BitmapLoader.decodeScaledBitmap(path.substring(path.lastIndexOf("/files/") + 7, path.length()), this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
				}
			} else {
				// Single-page mode uses the page's preview.
				path = issue.getFile((String) issue.getPreviewReferences().get(index)).getPath();
				String substring = path.substring(path.lastIndexOf("/files/") + 7, path.length());
				bitmap = BitmapLoader.decodeScaledBitmap(substring, this.activityRef.get().getResources().getDisplayMetrics().widthPixels, this.activityRef.get().getResources().getDisplayMetrics().heightPixels);
				if (bitmap != null) {
					double width2 = ((double) bitmap.getWidth()) / ((double) bitmap.getHeight());
					// A preview wider than it is tall keeps only its left half. 2000x1400 is cut
					// to 1000x1400.
					if (width2 > 1.0d) {
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) (((double) bitmap.getHeight()) * (width2 / 2.0d)), bitmap.getHeight());
					}
				}
			}
			if (bitmap != null) {
				imageView.setBackgroundColor(this.settings.getIssuePreviewHtmlBackgroundColor());
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
				imageView.requestLayout();
				return;
			}
			// When no preview could be decoded, the progress indicator is shown instead.
			view.findViewById(IdRes.page_loading_progress).setVisibility(View.VISIBLE);
			return;
		}
		view.findViewById(IdRes.page_loading_progress).setVisibility(View.VISIBLE);
	}

	/**
	 * Per-page state. A web holder has webView and webViewClient, while a PDF holder gets
	 * documentContainer once loadPdfInView runs. position is the offset within the span, updated
	 * by getItemPosition, and pageId is the catalog page index.
	 */
	public class SpanHolder {
		public DocumentContainer documentContainer;
		public FrameLayout layout;
		public int pageId;
		public int position;
		public SpanWebView webView;
		public PageWebViewClient webViewClient;
		public boolean fitToWidth;
		public View loadingView;

		/**
		 * blockingOverlay is stored as loadingView, and fitToWidth starts from the embed kit
		 * setting.
		 */
		public SpanHolder(FrameLayout frameLayout, View blockingOverlay, DocumentContainer documentContainer, SpanWebView spanWebView, PageWebViewClient pageWebViewClient, int n, int p, boolean fitToWidth) {
			this.fitToWidth = fitToWidth;
			layout = frameLayout;
			loadingView = blockingOverlay;
			this.documentContainer = documentContainer;
			webView = spanWebView;
			webViewClient = pageWebViewClient;
			position = n;
			pageId = p;
		}
	}
}
