/*
 * Sizes and animates a sliding-up panel of page previews for one issue. The constructor reads
 * compact mode first, then derives pixel sizes from dp values in a needed order: contentHeight
 * uses maxHeight and maxWidth, and initialize sets panelRatio from peekHeight. computeSizeForPage
 * scales a page by the height from computeAvailableHeight. applySizeFor hands positions to the
 * PageView callback, which must be set first.
 */
package app.reader;

import app.article.CatalogPage;
import app.article.Issue2;
import app.article.PageList;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.DisplayUtilsKt;

import app.pager.PageData;

import app.preview.PageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class SlidingPanelController {
   public WeakReference<Context> contextRef;
   public Issue2 publication;
   public PageView callback;
   public com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout panelLayout;
   public float panelRatio;
   public boolean compactMode = false;
   public int peekHeight;
   public int maxWidth;
   public int contentHeight;
   public boolean visible = false;
   public PageView.Size sizeBounds;
   public PageData pendingSize;
   public int minHeight;
   public int maxHeight;
   /**
    * Read during construction, so a change affects only instances built afterwards.
    */
   public static int MAX_DP = 180;



   public SlidingPanelController(Issue2 publication, WeakReference<Context> contextRef, SlidingUpPanelLayout panelLayout) {
      this.publication = publication;
      this.contextRef = contextRef;
      this.compactMode = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().isCompactMode();
      this.panelLayout = panelLayout;
      maxWidth = this.computeMaxWidth();
      peekHeight = this.computePeekHeight();
      minHeight = this.computeMinHeight();
      maxHeight = computeMaxHeight();
      sizeBounds = computeSizeBounds();
      contentHeight = this.computeContentHeight();
      initialize();
   }

   public PageView.Size computeSizeForPage(CatalogPage page) {
      // The available height is scaled by the page height over sizeBounds, and width follows from
      // the aspect ratio. Available 150, page 1000, bounds 2000 and ratio 0.7 give 75 high by 52
      // wide.
      int finalHeight = (int) (computeAvailableHeight() * ((double) page.getObjectHeight() / (sizeBounds.height)));
      int finalWidth = (int) (finalHeight * page.getAspectRatio());
      return new PageView.Size(finalWidth, finalHeight);
   }

   public void updateScale() {
      panelRatio = computeScale();
   }

   public void release() {
      // Methods that read contextRef fail after this, and isReleased reports the state.
      contextRef = null;
      callback.destroy();
      callback = null;
      panelLayout = null;
   }

   public final PageView.Size computeSizeBounds() {
      if (publication.hasFixedPageSize()) {
         return new PageView.Size(publication.getPageWidth(), publication.getPageHeight());
      }
      for (CatalogPage page : (List<CatalogPage>) publication.getPages()) {
         // Uses the first page that is not both a spread and expanded. If every page is both, half
         // the first page's width is used, which needs at least one page.
         if (!page.getSpread() || !page.isExpanded()) {
            return new PageView.Size((int) page.getObjectWidth(), (int) page.getObjectHeight());
         }
      }
      return new PageView.Size((int) (((CatalogPage) publication.getPages().get(0)).getObjectWidth() / 2), (int) ((CatalogPage) publication.getPages().get(0)).getObjectHeight());
   }

   // Ratio of the collapsed panel height to the display height.
   public float computeScale()
   {
      // Single-page issues subtract 10dp, then add 65dp outside compact mode. For example, a 200dp
      // peek at density 2 on a 2000px display gives 0.2.
      int h = peekHeight + (int) DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), (!publication.isSinglePageMode() ? 0 : -10));
      if (publication.isSinglePageMode() && !compactMode) {
         h += DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), 65);
      }
      return ((float) h) / DisplayUtilsKt.getDisplayHeight(((WindowManager) contextRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
   }

   public final int computeMaxWidth() {
      return DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), 500);
   }

   public final int computePeekHeight() {
      // 200dp normally and 150dp in compact mode. Single-page issues outside compact mode subtract
      // 55dp, giving 145dp.
      int dp = DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), (!compactMode ? 200 : 150));
      return publication.isSinglePageMode() && !compactMode ? (dp - DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), 55)) : dp;
   }

   public Issue2 getPublication() {
      return publication;
   }

   public final int computeMinHeight() {
      return DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), (!compactMode ? 100 : 130));
   }

   public final int computeMaxHeight() {
      return DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), MAX_DP);
   }

   public final int computeContentHeight() {
      if (!compactMode) {
         int count = 0;
         for (PageList page : (List<PageList>) publication.getPageLists()) {
            count = Math.max(count, page.size());
         }
         // The largest page-list size times maxHeight, plus 55dp or 80dp, capped at maxWidth. At
         // density 1, a list of 2 gives 440, and a list of 3 gives 620, capped to 500.
         int computedHeight = (count * maxHeight) + DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), (publication.isSinglePageMode() ? 55 : 80));
         return Math.min(maxWidth, computedHeight);
      } else {
         return maxHeight;
      }
   }

   // Counts the pages up to the given spread index; single pages count as a spread of their own.
   public final int countVisiblePages(List<PageList> pages, int index, boolean walkFully) {
      // Otherwise it walks until index slots are counted and returns the number of lists passed,
      // e.g. [edge, a, b, c] with index 2 gives 3.
      if (publication.isSinglePageMode() || walkFully) {
         return index;
      }
      int res = 0;
      int resCount = 0;
      int twoPageCount = 0;
      CatalogPage page;
      for (int i = 0; i < pages.size(); i++) {
         if (res == index) {
            break;
         }
         page = pages.get(i).getPage(0);
         if (page.getSpread() || page.isExpanded() || PageIndexes.isEdgePage(publication, page)) {
            resCount++;
            res++;
            twoPageCount = 0;
         } else {
            twoPageCount++;
            resCount++;
            if (twoPageCount == 2 || i == 0) {
               res++;
               twoPageCount = 0;
            }
         }
      }
      return resCount;
   }

   public int computeExpandedHeight() {
      WindowManager wm = (WindowManager) contextRef.get().getSystemService(Context.WINDOW_SERVICE);
      // Display height times panelRatio, less 55dp for single-page issues outside compact mode.
      return publication.isSinglePageMode() && !compactMode ? ((int) (DisplayUtilsKt.getDisplayHeight(wm.getDefaultDisplay()) * panelRatio) - DisplayUtilsKt.dpToPx(contextRef.get().getResources().getDisplayMetrics(), 55)) : (int) (DisplayUtilsKt.getDisplayHeight(wm.getDefaultDisplay()) * panelRatio);
   }

   public com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout.PanelState getPanelState() {
      return panelLayout.getPanelState();
   }

   public final int computeAvailableHeight() {
      if (!compactMode) {
         // Interpolates by how far the expanded height lies from peekHeight toward contentHeight.
         // Min 100, max 180, expanded 300, peek 200 and content 400 give 140.
         return minHeight + (int) ((maxHeight - minHeight) *
               ((float) (computeExpandedHeight() - peekHeight) /
               (contentHeight - peekHeight)));
      }
      return minHeight;
   }

   public boolean isVisible() {
      return visible;
   }

   public final void initialize() {
      updateScale();
   }

   public boolean isReleased() {
      return contextRef == null;
   }

   public void applySizeFor(CatalogPage focusedPage, PageData size, boolean animated, boolean readerWalkedFully) {
      // With no size or page, re-sends the last size once with a null page and clears it.
      if (size == null || focusedPage == null) {
         if (pendingSize != null) {
            callback.update(null, pendingSize, animated);
            pendingSize = null;
         }
         return;
      }
      int heights = size.index  ;
      int widths = size.offset  ;
      // An offset of 0 means index counts slots, so it becomes a page-list count.
      if (widths == 0) {
         heights = countVisiblePages(getPublication().getPageLists(), size.index, readerWalkedFully);
         widths = 0;
      }

      // Kept so a later call without a size can replay it.
      pendingSize = new PageData(heights,widths);

      callback.update(focusedPage, pendingSize, animated);
   }

   public void setPanelRatio(float panelRatio) {
      this.panelRatio = panelRatio;
   }

   public void setPanelState(com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel.SlidingUpPanelLayout.PanelState targetState) {
      if (panelLayout.getPanelState() != targetState) {
         panelLayout.setPanelState(targetState);
      }
   }

   public void setCallback(PageView callback) {
      this.callback = callback;
   }

   public void slideOut(View view) {
      if (view == null) {
         return;
      }
      // Slides down by the view's height over 700 ms, but visibility becomes GONE at once.
      Animation slideout = new TranslateAnimation(0, 0, 0, view.getHeight());
      slideout.setDuration(700);
      slideout.setFillAfter(true);
      view.startAnimation(slideout);
      visible = false;
      view.setVisibility(View.GONE);
   }

   public void slideInView(final View view, final Runnable onEnd) {
      if (view == null) {
         return;
      }
      // Made visible before animating, and visible is set at the start. onEnd runs only when the
      // slide ends.
      view.setVisibility(View.VISIBLE);
      final Animation slideIn = new TranslateAnimation(0, 0, view.getHeight(), 0);
      slideIn.setDuration(700);
      slideIn.setFillAfter(true);
      slideIn.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            if (onEnd != null)
               onEnd.run();
         }
      });
      view.startAnimation(slideIn);
      visible = true;
   }
}
