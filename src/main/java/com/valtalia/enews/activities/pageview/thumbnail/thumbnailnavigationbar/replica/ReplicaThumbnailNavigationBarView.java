/*
 * Shows an issue's pages as a horizontally scrolling strip of thumbnails, one for each position in
 * a PositionMapper built over this bar. The constructor copies the issue's spans and takes its
 * height from the page view controller. createThumbnails then fills a LinearLayout with
 * thumbnails, placing a blank spacer at each end. selectThumbnail switches the highlight and
 * scrolls the chosen thumbnail to the centre through getCenterOffset. Page additions and removals
 * edit the local span list and rebuild every thumbnail. destroy stops the posted scroll runnable
 * and drops the views and the controller.
 */
package com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.replica;

import callbacks.FileDownloadTask;

import callbacks.GlobalLayoutListener;

import mapping.PositionMapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtalia.enews.activities.pageview.ThumbnailPageViewController;
import com.valtalia.enews.activities.pageview.digital.Coordinates;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.ThumbnailNavigationBar;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.ThumbnailViewContainer;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.digital.span.Thumbnail;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.digital.span.ThumbnailView;
import com.valtalia.enews.model.Issue;
import com.valtalia.enews.model.Page;
import com.valtalia.enews.model.PageSpan;
import com.valtalia.enews.util.DisplayUtil;
import com.valtalia.enews.util.logger.TimberUtils;
import com.valtalia.lib.enews.R;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

@SuppressLint("ViewConstructor")
public class ReplicaThumbnailNavigationBarView extends HorizontalScrollView implements
        ThumbnailNavigationBar,
        ThumbnailViewContainer {

    public static final String TAG = ReplicaThumbnailNavigationBarView.class.getName();

    public final @NonNull
    ThumbnailViewContainer viewContainer;
    public final @NonNull
    SparseArray<Thumbnail> thumbnailViews;
    public final @NonNull
    ArrayList<PageSpan> spans = new ArrayList<>();
    public final @NonNull
    PositionMapper positionMapper;
    public final @NonNull
    Issue issue;
    public int selectedIndex = 0;
    public @Nullable
    FileDownloadTask scrollRunnable;
    public @Nullable
    ThumbnailPageViewController pageViewController;
    public @Nullable
    Thumbnail selectedThumbnail;
    public @Nullable
    LinearLayout thumbnailContainer;
    public boolean waitingForImage = true;

    public ReplicaThumbnailNavigationBarView(@NonNull Issue issue,
                                             @NonNull ThumbnailViewContainer viewContainer,
                                             @NonNull ThumbnailPageViewController pageViewController) {
        // The view borrows the container's context, so it belongs to the same window as the
        // container that receives its click callbacks.
        super(viewContainer.getContext());

        // Assigned before anything else because getNavigationBarHeight, used a few lines below and
        // inside createThumbnails, reads its height from this controller.
        this.pageViewController = pageViewController;

        this.issue = issue;
        this.viewContainer = viewContainer;

        // A private copy of the spans: notifyPagesChanged edits this list in place, and only
        // notifyFullChange reloads it from the issue.
        spans.addAll(issue.getSpans());

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(getContext().getColor(R.color.scrubber_background_color));
        setPadding(0, 10, 0, 10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getNavigationBarHeight()
        );
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        // The thumbnail file count is only an initial capacity; the real entries are appended per
        // mapped position in createThumbnails.
        thumbnailViews = new SparseArray<>(issue.getThumbnailFiles().size());

        // The container must exist before createThumbnails runs, because releaseThumbnails at its
        // start calls removeAllViews on it.
        thumbnailContainer = new LinearLayout(getContext());

        // The mapper is pointed at this bar and stored in the field before createThumbnails, which
        // reads positionMapper.map and singlePages through the field.
        PositionMapper positionMapper = new PositionMapper();
        positionMapper.navigationBar = this;
        positionMapper.update();
        this.positionMapper = positionMapper;

        createThumbnails();

        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, getNavigationBarHeight());
        containerLayoutParams.gravity = Gravity.CENTER;
        thumbnailContainer.setLayoutParams(containerLayoutParams);
        thumbnailContainer.setBackgroundColor(getContext().getColor(R.color.scrubber_background_color));
        thumbnailContainer.invalidate();
        addView(thumbnailContainer);

        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GlobalLayoutListener(this, 1));
    }

    /**
     * Empties the container and recycles every thumbnail; destroying also nulls the container,
     * controller and selection, after which createThumbnails and navigationPanelScrolled can no
     * longer run.
     */
    public final void releaseThumbnails(boolean destroying) {

        thumbnailContainer.removeAllViews();
        if (destroying) {
            thumbnailContainer = null;
            pageViewController = null;
            selectedThumbnail = null;
        }
        // Reading with get(i) for i from 0 to size-1 reaches every entry because createThumbnails
        // appends keys 0, 1, 2… with no gaps.
        for (int i = 0; i < thumbnailViews.size(); i++) {
            thumbnailViews.get(i).recycle();
        }
        thumbnailViews.clear();
    }

    @Override
    public View accesibilityFocusActualItem() {
        // Child 0 of the container is the leading spacer, so the thumbnail for selectedIndex 2
        // sits at child 3.
        int index = selectedIndex + 1;
        if (thumbnailContainer != null) {
            int count = thumbnailContainer.getChildCount();
            if (index >= 0 && index < count) {
                View child = thumbnailContainer.getChildAt(index);
                if (child instanceof ThumbnailView) {
                    return ((ThumbnailView) child).getPageImage();
                }
            }
        }
        return null;
    }

    /**
     * Gets the amount of scrolling that is necessary to get the selected thumbnail to the
     * center of this view.
     *
     * @param thumbnail The selected thumbnail.
     * @return The offset to be scrolled.
     */
    public final int getCenterOffset(@NonNull Thumbnail thumbnail) {
        View selectedThumbnailView = (View) thumbnail;

        // Example: bar width 1080 gives half 540; a thumbnail at left 900 with width 200 has its
        // centre at 1000, so the result is 460. A thumbnail left of centre gives a negative value,
        // which smoothScrollTo clamps to the scroll range.
        int widthHalf = getWidth() / 2;
        int selectedThumbnailWidthHalf = selectedThumbnailView.getWidth() / 2;

        int scrollPageIndex = selectedThumbnailView.getLeft() + selectedThumbnailWidthHalf;

        return scrollPageIndex - widthHalf;
    }

    public void createThumbnails() {
        // Clears the previous thumbnails first, so a rebuild replaces them rather than adding to
        // them.
        releaseThumbnails(false);

        positionMapper.update();

        // Each position i maps to a span index. Thumbnails are created in position order, so
        // position order is the on-screen order.
        for (int i = 0; i < ((HashMap) positionMapper.map).size(); ++i) {
            int horizontalIndex = (Integer) ((HashMap) positionMapper.map).get(i);
            PageSpan pageSpan = spans.get(horizontalIndex);

            Page spreadStart = pageSpan.getPage(0); // The start of each spread
            Thumbnail thumbnail;

            // Three layouts: a span whose first page is a spread gets a spread row; a span listed
            // in singlePages, or one starting on an interstitial page, gets a single-image row;
            // all others get the normal layout.
            if (spreadStart.isSpread()) {
                thumbnail = ThumbnailView.spreadRow(this, issue, spreadStart.getIndex(), pageViewController);
            } else if (((ArrayList) positionMapper.singlePages).contains(horizontalIndex)
                    || issue.isInterstitialPage(spreadStart.getIndex())) {
                thumbnail = ThumbnailView.singleImageRow(this, issue, spreadStart.getIndex(), pageViewController);
            } else {
                thumbnail = ThumbnailView.normal(this, issue, spreadStart.getIndex(), pageViewController);
            }
            // Selection is matched by span index, not by position, so no thumbnail is switched on
            // when no position maps to selectedIndex.
            if (horizontalIndex == selectedIndex) {
                selectedThumbnail = thumbnail;
                thumbnail.on();
            }
            thumbnailViews.append(i, thumbnail);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, getNavigationBarHeight());
            // An 8-pixel gap follows each thumbnail.
            layoutParams.setMargins(0, 0, 8, 0);

            ((View) thumbnail).setLayoutParams(layoutParams);
            thumbnailContainer.addView((View) thumbnail);
        }

        // Add padding to the beginning and end
        WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int displayWitdth = DisplayUtil.getWidth(display);
        // The new thumbnail has not been laid out yet, so its width is normally 0 here. With a
        // 1080 display the spacer is then 540, half the screen.
        int thumbnailWidth = ((View) thumbnailViews.get(0)).getWidth();

        // The spacers let the first and last thumbnails scroll to the middle of the screen.
        int spaceWidth = (displayWitdth / 2) - (thumbnailWidth / 2);
        ViewGroup.LayoutParams spaceParams = new ViewGroup.LayoutParams(spaceWidth, getNavigationBarHeight());

        ImageView spaceImage1 = new ImageView(getContext());
        spaceImage1.setLayoutParams(spaceParams);

        ImageView spaceImage2 = new ImageView(getContext());
        spaceImage2.setLayoutParams(spaceParams);


        // The spacer at index 0 is the reason accesibilityFocusActualItem adds 1 to the index;
        // both spacers share one LayoutParams object.
        thumbnailContainer.addView(spaceImage1, 0);
        thumbnailContainer.addView(spaceImage2);
    }

    @Override
    public void destroy() {
        clearAnimation();

        // The kill flag is set before the callback is removed, so a run already underway can see
        // it. scrollRunnable exists only after navigationPanelScrolled has run at least once.
        if (scrollRunnable != null) {
            scrollRunnable.setIsKilled(true);
            removeCallbacks(scrollRunnable);
        }

        releaseThumbnails(true);
    }

    /**
     * Gets the desired height for the navigation bar. Should account for both orientations.
     *
     * @return The dimension
     */
    @Override
    public int getNavigationBarHeight() {
        // Depends on pageViewController, which releaseThumbnails(true) sets to null.
        return pageViewController.getScrubberHeight();
    }

    /**
     * Will resize the view.
     *
     * @param percentageOpen The percentage of the actual navigation bar view. 0 if the navigation
     *                       bar is closed, 1 if open.
     */
    @Override
    public void navigationPanelScrolled(float percentageOpen) {
        // Resizing the height of the scrubber
        pageViewController.setScrubberOffset(percentageOpen);
        // Updating the height of the of the scrollview
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getNavigationBarHeight()
        );
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        // Updating the height of the the linearlayout inside the scrollview
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, getNavigationBarHeight());
        thumbnailContainer.setLayoutParams(containerLayoutParams);

        // One runnable is created lazily and reused; each scroll event posts it again for the next
        // animation frame.
        if (scrollRunnable == null) {
            scrollRunnable = new FileDownloadTask(this, 1);
        }
        postOnAnimation(scrollRunnable);
    }

    /**
     * Notifies the view with a full change in the issue thumbnails.
     */
    @Override
    public void notifyFullChange() {
        spans.clear();

        spans.addAll(issue.getSpans());

        createThumbnails();
    }

    @Override
    public void notifyPagesChanged(@Nullable Page page, @NonNull Coordinates coordinates, boolean newPage) {
        // horizontal is a span index and vertical a slot within that span. Example: an addition at
        // (3,1) inserts into span 3 at slot 1, while one at (3,0) inserts a new one-page span at
        // index 3 and shifts later spans right.
        if (page != null) { //Page has been added.
            if (coordinates.vertical != 0) { //Page has been added to spread.
                spans.get(coordinates.horizontal).add(coordinates.vertical, page);
            } else { //Page has been added as new spread.
                PageSpan pageSpan = new PageSpan();
                pageSpan.add(page);
                spans.add(coordinates.horizontal, pageSpan);
            }
        } else { //Page has been removed.
            if (coordinates.vertical != 0) { //Page has been removed from spread.
                spans.get(coordinates.horizontal).remove(coordinates.vertical);
            } else { //Page has been removed as entire spread.
                spans.remove(coordinates.horizontal);
            }

        }

        createThumbnails();

        // selectedThumbnail is the one that createThumbnails just matched to selectedIndex. The
        // fresh views have no position until laid out, so the scroll waits for the next layout.
        final Thumbnail thumbnail = selectedThumbnail;
        post(() -> smoothScrollTo(getCenterOffset(thumbnail), 0));
    }

    @Override
    public void onThumbnailClicked(int horizontalIndex) {
        viewContainer.onThumbnailClicked(horizontalIndex);
    }

    @Override
    public void onThumbnailImageSet() {
        waitingForImage = false;
    }

    @Override
    public void selectThumbnail(int horizontalIndex) {
        // The previous highlight is switched off before the new thumbnail is looked up.
        if (selectedThumbnail != null) {
            selectedThumbnail.off();
        }

        // The argument is used as the position key both here and in the map lookup below.
        selectedThumbnail = thumbnailViews.get(horizontalIndex);
        try {
            // If the key is missing, unboxing the null result throws a NullPointerException. The
            // handler logs the issue, page and mapper state, then rethrows it.
            selectedIndex = (Integer) ((HashMap) positionMapper.map).get(horizontalIndex);
        } catch (NullPointerException e) {
            Timber.w(TimberUtils.processTimberLogMessage(issue.getCciObjectsJsonUrl()
                    + " , InterstitialString = " + issue.getInterstitialString()));
            Timber.w(TimberUtils.processTimberLogMessage("horizontalIndex = " + horizontalIndex
                    + ", issue.currentPage.id = " + issue.getCurrentPage().getId()
                    + ", issue.currentPage.index = " + issue.getCurrentPage().getIndex()
            ) + ", currentSelectedThumbnailPos " + selectedIndex);
            Timber.w(TimberUtils.processTimberLogMessage("singlePageSize, issue.getSpans().size() : "
                    + ((ArrayList) positionMapper.singlePages).size()) + ", " + issue.getSpans().size());
            Timber.w(TimberUtils.processTimberLogMessage("mPositionMapper.map : "
                    + ((HashMap) positionMapper.map).toString()));
            throw e;
        }

        // Null when no thumbnail has that key; in that case the highlight stays off and no scroll
        // happens.
        if (selectedThumbnail != null) {
            selectedThumbnail.on();
            smoothScrollTo(getCenterOffset(selectedThumbnail), 0);
        }
    }

    @Override
    public void selectSubThumbnail(int position) {
        // Nothing happens on this layout
    }
}
