/*
 * Pager adapter that builds one view per span of the issue: a LinearLayout holding an ImageView
 * per page, side by side in landscape and stacked otherwise. Live spans are kept by position so
 * the current page can be marked selected, snapshotted or bookmarked. The position shown is set
 * through setPageData and read through getPageOffset. refresh and reload rebuild every item,
 * because getItemPosition always answers POSITION_NONE.
 */
package pagedata;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import app.article.CatalogPage;
import app.article.PageList;
import app.pager.PageData;
import app.reader.SlidingPanelController;

import com.valtalia.bookmark.data.Bookmark;
import com.valtalia.bookmark.data.BookmarkType;
import com.valtalia.enews.activities.archive.BookmarkHelper;
import com.valtalia.enews.activities.pageview.digital.PhysicalIssue;
import com.valtalia.enews.util.DisplayUtilsKt;

/**
 * The page-view screens' pager adapter: one pager item per span of the issue (its pages side by
 * side in landscape, one above the other in portrait), each page as its image. Holds the position
 * shown (span and page in it).
 */
public class PageDataHolder extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final PhysicalIssue issue;
    private final SlidingPanelController panelController;
    /**
     * Holds only the spans the pager has instantiated and not yet destroyed. A lookup for an
     * off-screen position returns null.
     */
    private final SparseArray<ViewGroup> spans = new SparseArray<>();
    /**
     * Read only when a span is built, so a new orientation reaches existing spans only after
     * refresh or reload.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Index is the span position and offset is the page within that span. It starts at (0, 0), the
     * first page of the first span.
     */
    private PageData pageData = new PageData(0, 0);

    public PageDataHolder(FragmentManager fragmentManager, PhysicalIssue issue, SlidingPanelController panelController) {
        this.fragmentManager = fragmentManager;
        this.issue = issue;
        this.panelController = panelController;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public int getCount() {
        return issue.getSpanCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object item) {
        return view == item;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout span = new LinearLayout(container.getContext());
        span.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        PageList pages = issue.getSpan(position);
        for (int i = 0; i < pages.size(); i++) {
            span.addView(pageView(container, pages.getPage(i)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        container.addView(span);
        spans.put(position, span);
        // A span built after setPageData still gets its highlight. setPageData skips spans that
        // are not yet instantiated, so this is where they catch up.
        if (pageData.index == position) highlightPage(pageData);
        return span;
    }

    private View pageView(ViewGroup container, CatalogPage page) {
        ImageView view = new ImageView(container.getContext());
        // Prefers the full background image and falls back to the thumbnail. If both are null, the
        // view stays empty.
        String image = page.getBackgroundReference() != null ? page.getBackgroundReference() : page.thumbnailReference;
        if (image != null) {
            // If the file cannot be decoded, decodeFile returns null and the view shows nothing
            // instead of failing.
            view.setImageBitmap(BitmapFactory.decodeFile(issue.getIssue().getFile(image).getPath()));
        }
        // The page label serves as the accessibility text, with the page name used when the label
        // is null.
        view.setContentDescription(page.getPageLabel() != null ? page.getPageLabel() : page.getName());
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object item) {
        container.removeView((View) item);
        // Removing the entry keeps spans in line with what the pager holds, so highlight, snapshot
        // and bookmark never touch a detached view.
        spans.remove(position);
    }

    /** Rebuilt items: the spans may have changed (interstitials). */
    @Override
    public int getItemPosition(@NonNull Object item) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all items, so
        // a changed span count or layout is always picked up.
        return POSITION_NONE;
    }

    /** The page the pager shows in the span at [position]. */
    public int getPageOffset(int position) {
        // For example, with pageData (3, 1), position 3 gives 1 and position 2 gives 0.
        return pageData.index == position ? pageData.offset : 0;
    }

    public void setPageData(PageData pageData) {
        this.pageData = pageData;
        highlightPage(pageData);
    }

    /** Marks the page at [data] as the one selected in its span. */
    public void highlightPage(PageData data) {
        // If the span is not instantiated, nothing happens here; instantiateItem applies the
        // highlight when the span is built.
        ViewGroup span = spans.get(data.index);
        if (span == null) {
            return;
        }
        for (int i = 0; i < span.getChildCount(); i++) {
            // Exactly one child ends up selected, or none if the offset is out of range. For
            // example, offset 1 in a two-page span selects the second page and clears the first.
            span.getChildAt(i).setSelected(i == data.offset);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void reload() {
        // Clearing before the notify drops every stored view at once. destroyItem then removes
        // keys that are already gone, which SparseArray ignores.
        spans.clear();
        notifyDataSetChanged();
    }

    /** The span shown, as a bitmap; null before it is laid out. */
    public Bitmap getSnapshot() {
        ViewGroup span = spans.get(pageData.index);
        // A span that is not instantiated, or has not yet been measured, has no size to capture.
        if (span == null || span.getWidth() == 0 || span.getHeight() == 0) {
            return null;
        }
        return DisplayUtilsKt.INSTANCE.captureView(span);
    }

    /** A page bookmark of the page shown. */
    public Bookmark getCurrentBookmark() {
        // If the current span is off-screen, the bookmark receives a null view from spans.
        CatalogPage page = issue.getArticleAt(pageData.index, pageData.offset);
        return BookmarkHelper.createBookmark(spans.get(pageData.index), issue.getIssue(), page.getPageId(), BookmarkType.PAGE);
    }
}
