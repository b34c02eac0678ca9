/*
 * A navigation-bar row that shows either one spread image or a left/right pair of page thumbnails.
 * Each image is loaded off the main thread through an RxJava chain, and the result is handed to a
 * consumer on the main thread. Both constructors register the row for file-download and
 * page-download notifications. Matching events are posted back to the UI thread as runnables, and
 * the static update helpers, recycle() and onDetachedFromWindow() unregister the row again.
 * on()/off() switch the selection: on() replaces the shared page-sharing selection with this row's
 * pages, and both redraw the border on whichever view setBorder chooses for the row's shape.
 */
package com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.digital.span;

import callbacks.ThumbnailBitmapLoader;
import callbacks.ThumbnailImageConsumer;
import callbacks.ThumbnailErrorConsumer;
import callbacks.ThumbnailClickListener;
import callbacks.RightFileDownloadedRunnable;
import callbacks.LeftFileDownloadedRunnable;
import callbacks.SpreadFileDownloadedRunnable;
import callbacks.RightPageDownloadedRunnable;
import callbacks.LeftPageDownloadedRunnable;
import callbacks.SpreadPageDownloadedRunnable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.valtalia.enews.activities.pageview.ThumbnailPageViewController;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.ThumbnailNavigationBar;
import com.valtalia.enews.activities.pageview.thumbnail.thumbnailnavigationbar.ThumbnailViewContainer;
import com.valtalia.enews.events.notification.FileDownloadedListener;
import com.valtalia.enews.events.notification.Notifier;
import com.valtalia.enews.events.notification.PageDownloadedListener;
import com.valtalia.enews.manager.PageSharingManager;
import com.valtalia.enews.model.Issue;
import com.valtalia.enews.model.Page;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.lib.enews.R;
import com.newrelic.agent.android.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
@Instrumented
public class ThumbnailView extends FrameLayout implements FileDownloadedListener, PageDownloadedListener, Thumbnail {

    public static final int DEFAULT_INDEX = 0;

    public final ThumbnailViewContainer container;
    public final Issue issue;
    public final ThumbnailPageViewController controller;

    /**
     * Written by every loadThumbnail call. In a pair row they therefore hold the dimensions of the
     * page loaded last, which is the right page when there is one.
     */
    public long bitmapHeight;
    public long bitmapWidth;

    /**
     * The has* flags say which slots this row fills; setBorder and the listeners branch on them.
     * Spread rows set spread and hasSpreadPage, and leave left and right false.
     */
    public boolean hasRightPage = false;
    public boolean hasLeftPage = false;
    public boolean spread = false;
    public boolean hasSpreadPage = false;
    public boolean selected = false;
    /**
     * Set by pageDownloaded. The static update helpers read them to decide whether a pair row
     * still needs its listeners.
     */
    public boolean rightDownloaded = false;
    public boolean leftDownloaded = false;

    public int rightPage;
    public int leftPage;
    public int spreadPage;

    /**
     * Holds only the most recent load. In a pair row that is the right page's load; it is disposed
     * when the view is detached.
     */
    public Disposable loadSubscription;

    private final CompositeDisposable loadSubscriptions = new CompositeDisposable();

    public ImageView pageImage = null;

    /**
     * Spread row: leftPage and rightPage are never set here. That lets setBorder fall through to
     * the imageView branch.
     */
    public ThumbnailView(ThumbnailViewContainer container, Issue issue, Integer spreadLeftIndex, boolean withMargin, ThumbnailPageViewController controller) {
        super(container.getContext());

        this.container = container;
        this.issue = issue;
        this.spreadPage = spreadLeftIndex;
        this.controller = controller;

        hasSpreadPage = true;
        spread = true;

        int noColor = ContextCompat.getColor(getContext(), android.R.color.transparent);
        setBackgroundColor(noColor);

        View.inflate(container.getContext(), R.layout.thumbnailrowspread, this);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Runs before any load. selected is still false, so the row starts with the invisible
        // border.
        updateBorder();

        if(withMargin) {
            View imageView = findViewById(R.id.imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) Math.floor(controller.calculateDimensionsOfDigitalThumbnail(issue.getPages().get(spreadLeftIndex)).width * container.getContext().getResources().getDisplayMetrics().density), 0);
            params.gravity = Gravity.LEFT;
            imageView.setLayoutParams(params);
        }

        // Also sets bitmapWidth and bitmapHeight, which the adapter later reads for the page
        // width.
        loadThumbnail(issue, spreadLeftIndex, R.id.imageView);

        findViewById(R.id.imageView).setOnClickListener(new ThumbnailClickListener(container, spreadLeftIndex));

        // Unregistered in recycle(), in onDetachedFromWindow(), or early by the static update
        // helpers.
        Notifier.addFileDownloadListener(this);
        Notifier.addPageDownloadedListener(this);
    }

    /**
     * Pair row. A null rightIndex gives a single left image, and setBorder then targets
     * leftImageView.
     */
    public ThumbnailView(ThumbnailViewContainer container, Issue issue, Integer leftIndex, Integer rightIndex, ThumbnailPageViewController controller) {
        super(container.getContext());

        this.container = container;
        this.issue = issue;
        this.controller = controller;

        int noColor = ContextCompat.getColor(getContext(), android.R.color.transparent);
        setBackgroundColor(noColor);


        View.inflate(container.getContext(), R.layout.thumbnailrownormal, this);

        setFocusable(true);
        setFocusableInTouchMode(true);

        loadThumbnail(issue, leftIndex, R.id.leftImageView);
        findViewById(R.id.leftImageView).setOnClickListener(new ThumbnailClickListener(container, leftIndex));
        leftPage = leftIndex;
        hasLeftPage = true;

        if (rightIndex != null) {
            loadThumbnail(issue, rightIndex, R.id.rightImageView);
            findViewById(R.id.rightImageView).setOnClickListener(new ThumbnailClickListener(container, rightIndex));
            rightPage = rightIndex;
            hasRightPage = true;
        }

        // Called after the has* flags are set, so setBorder picks the wrapper for a pair and the
        // lone image for a single.
        updateBorder();

        Notifier.addFileDownloadListener(this);
        Notifier.addPageDownloadedListener(this);

        invalidate();
        requestLayout();
    }

    /**
     * Passing null for the right index yields a row with only the left slot.
     */
    public static ThumbnailView singleImageRow(ThumbnailViewContainer container, Issue issue, int leftIndex, ThumbnailPageViewController controller) {
        return new ThumbnailView(container, issue, leftIndex, null, controller);
    }

    @Override
    public void on() {
        selected = true;

        // reset() comes first, so selecting this row replaces the shared selection with exactly
        // its one or two page indexes.
        PageSharingManager pageSharingManager = PageSharingManager.INSTANCE;
        pageSharingManager.reset();

        if(spread) {
            pageSharingManager.addSelectedPageIndex(spreadPage);
        } else {
            if(hasLeftPage) pageSharingManager.addSelectedPageIndex(leftPage);
            if(hasRightPage) pageSharingManager.addSelectedPageIndex(rightPage);
        }

        updateBorder();
    }

    @Override
    public void off() {
        selected = false;
        updateBorder();
    }

    @Override
    public void recycle() {
        // findViewById returns null for ids absent from the inflated layout. Only the image views
        // this row actually has are recycled.
        ImageView image = findViewById(R.id.imageView);
        if(image != null) {
            recycleImage(image);
        }

        ImageView left = findViewById(R.id.leftImageView);
        if(left != null) {
            recycleImage(left);
        }

        ImageView right = findViewById(R.id.rightImageView);
        if(right != null) {
            recycleImage(right);
        }

        // The load subscription is not disposed here; that happens in onDetachedFromWindow.
        Notifier.removeFileDownloadListener(this);
        Notifier.removePageDownloadedListener(this);
    }

    /**
     * Recycles the bitmap behind the drawable, detaches the drawable's callback, and clears the
     * image so the view no longer draws the recycled bitmap.
     */
    public static void recycleImage(ImageView imageView) {
        if(imageView != null) {
            if (imageView.getDrawable() != null) {
                ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
                imageView.getDrawable().setCallback(null);
            }

            imageView.setImageDrawable(null);
            imageView.getResources().flushLayoutCache();
            imageView.destroyDrawingCache();
        }
    }

    /**
     * digitalRow and spreadRow build the same spread row; only the withMargin flag differs.
     */
    public static ThumbnailView digitalRow(ThumbnailViewContainer container, Issue issue, int spreadLeftIndex, boolean withMargin, ThumbnailPageViewController controller) {
        return new ThumbnailView(container, issue, spreadLeftIndex, withMargin, controller);
    }

    public static ThumbnailView spreadRow(ThumbnailViewContainer container, Issue issue, int spreadLeftIndex, ThumbnailPageViewController controller) {
        return new ThumbnailView(container, issue, spreadLeftIndex, false, controller);
    }

    /**
     * Pairs a page with the one after it. For example, leftIndex 4 gives pages 4 and 5.
     */
    public static ThumbnailView normal(ThumbnailViewContainer container, Issue issue, int leftIndex, ThumbnailPageViewController controller) {
        return new ThumbnailView(container, issue, leftIndex, leftIndex + 1, controller);
    }

    /**
     * Returns a copy of the bitmap with the thumbnail overlay drawn on top of it.
     */
    public final Bitmap withOverlay(Bitmap bitmap) {
        // The bitmap is the bottom layer and the overlay the top. Both are stretched to the
        // bitmap's size, and the result is drawn into a new ARGB_8888 bitmap.
        Drawable[] layers = {new BitmapDrawable(getResources(), bitmap), ContextCompat.getDrawable(getContext(), R.drawable.thumbnail_overlay)};
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        layerDrawable.draw(new Canvas(result));
        return result;
    }

    public long getBitmapHeight() {
        return bitmapHeight;
    }

    public long getBitmapWidth() {
        return bitmapWidth;
    }

    public final void loadThumbnail(Issue issue, int pageIndex, int viewId) {
        // pageIndex must be valid for the issue's page list. It is an index into issue pages, not
        // a span position.
        Page page = issue.getPages().get(pageIndex);
        String thumbnail = page.getThumbnail();
        Uri thumbUri = Uri.parse("file://" + issue.getFile(thumbnail).getPath());

        ThumbnailNavigationBar.WidthAndHeight wh = controller.calculateDimensionsOfDigitalThumbnail(page);

        bitmapHeight = wh.height;
        bitmapWidth = wh.width;

        // The dimensions are stored even when the load is skipped. A zero height still flows into
        // the adapter's getPageWidth.
        if(controller.isContextNull() || bitmapHeight <= 0 || bitmapWidth <= 0) {
            return;
        }

        ImageView imageView = findViewById(viewId);

        // The loader runs on the io scheduler and the consumer on the main thread. Errors go to
        // the error consumer instead of the default RxJava error path.
        loadSubscription = Observable.fromCallable(new ThumbnailBitmapLoader(this, thumbUri, issue, thumbnail, pageIndex))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ThumbnailImageConsumer(this, imageView, issue, thumbnail, pageIndex), new ThumbnailErrorConsumer());
        loadSubscriptions.add(loadSubscription);
    }

    /**
     * A page with a null or empty thumbnail name never matches, even if the identifier is also
     * empty.
     */
    public final boolean matchesThumbnail(int index, String identifier) {
        Page page = issue.getPages().get(index);
        String thumbnail = page.getThumbnail();
        return !TextUtils.isEmpty(thumbnail) && thumbnail.equals(identifier);
    }

    @Override
    public void fileDownloaded(String issueId, String identifier) {
        // Events for other issues are ignored, since every row listens globally.
        if(!issueId.equals(issue.getId())) {
            return;
        }

        // The context must be an Activity, otherwise the cast throws. The runnables get only a
        // weak reference to it.
        WeakReference<Activity> reference = new WeakReference<Activity>((Activity) getContext());

        // Each slot is checked on its own. A pair row can post both runnables for one event if
        // both pages share a thumbnail name.
        if(hasRightPage && matchesThumbnail(rightPage, identifier)) {
            post(new RightFileDownloadedRunnable(this, reference));
        }

        if(hasLeftPage && matchesThumbnail(leftPage, identifier)) {
            post(new LeftFileDownloadedRunnable(this, reference));
        }

        if(hasSpreadPage && matchesThumbnail(spreadPage, identifier)) {
            post(new SpreadFileDownloadedRunnable(this, reference));
        }
    }

    public final void updateBorder() {
        if(selected) {
            GradientDrawable selectedDrawable = (GradientDrawable)ContextCompat.getDrawable(getContext(), R.drawable.thumbnail_border);
            // The stroke width is 2dp rounded to the nearest pixel. At density 2.75 that is
            // 2*2.75+0.5 = 6.0, giving 6px; at density 1.5 it is 3.5, giving 3px.
            selectedDrawable.setStroke((int)((2 * this.getResources().getDisplayMetrics().density) + 0.5f), CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getScrubberSelectionColor());
            setBorder(R.drawable.thumbnail_border);
        } else {
            GradientDrawable unselectedDrawable = (GradientDrawable)ContextCompat.getDrawable(getContext(), R.drawable.thumbnail_border_invisible);
            unselectedDrawable.setStroke((int)((2 * this.getResources().getDisplayMetrics().density) + 0.5f), Color.parseColor("#00000000"));
            setBorder(R.drawable.thumbnail_border_invisible);
        }
    }

    private void setBorder(int resource) {
        // Order matters. A spread row has neither left nor right, so it reaches the spread branch;
        // a full pair reaches the final branch and borders the whole wrapper.
        if(hasRightPage && !hasLeftPage) {
            findViewById(R.id.rightImageView).setBackgroundResource(resource);
        } else if (hasLeftPage && !hasRightPage) {
            findViewById(R.id.leftImageView).setBackgroundResource(resource);
        } else if(spread) {
            findViewById(R.id.imageView).setBackgroundResource(resource);
        } else {
            findViewById(R.id.thumbnail_wrapper).setBackgroundResource(resource);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        Notifier.removeFileDownloadListener(this);
        Notifier.removePageDownloadedListener(this);

        // Disposing stops the main-thread consumer from receiving a bitmap for a view that is no
        // longer attached.
        if(loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        loadSubscriptions.clear();

        super.onDetachedFromWindow();
    }

    @Override
    public void pageDownloaded(String issueId, int pageIndex) {
        // Only left and right set download flags; a spread row posts its runnable without
        // recording anything.
        if(!issue.getId().equals(issueId)) {
            return;
        }

        Activity activity = (Activity) getContext();

        if(hasRightPage && rightPage == pageIndex) {
            rightDownloaded = true;
            post(new RightPageDownloadedRunnable(this, activity, pageIndex));
        }

        if(hasLeftPage && leftPage == pageIndex) {
            leftDownloaded = true;
            post(new LeftPageDownloadedRunnable(this, activity, pageIndex));
        }

        if(hasSpreadPage && spreadPage == pageIndex) {
            post(new SpreadPageDownloadedRunnable(this, activity, pageIndex));
        }
    }

    public static void updateFileDownloadListener(ThumbnailView thumbnailView) {

        boolean hasRight = thumbnailView.hasRightPage;
        boolean hasLeft = thumbnailView.hasLeftPage;

        // Single-image and spread rows drop the file listener at once. A pair drops it only after
        // both of its pages have been reported downloaded.
        if((hasLeft && !hasRight) || (!hasLeft && hasRight) || thumbnailView.spread) {
            Notifier.removeFileDownloadListener(thumbnailView);
        } else if (hasRight && hasLeft && thumbnailView.rightDownloaded && thumbnailView.leftDownloaded){
            Notifier.removeFileDownloadListener(thumbnailView);
        }
    }

    public static void updatePageDownloadListener(ThumbnailView thumbnailView) {
        int left = thumbnailView.leftPage;
        boolean hasRight = thumbnailView.hasRightPage;
        Issue issue = thumbnailView.issue;
        boolean hasLeft = thumbnailView.hasLeftPage;
        int right = thumbnailView.rightPage;

        // The page listener is kept until the issue reports resources for the row's page. For a
        // pair, both download flags and both pages' resources are required.
        if(hasLeft && !hasRight && issue.hasResourcesForPage(left)) {
            Notifier.removePageDownloadedListener(thumbnailView);
        } else if(!hasLeft && hasRight && issue.hasResourcesForPage(right)) {
            Notifier.removePageDownloadedListener(thumbnailView);
        } else if(thumbnailView.spread && issue.hasResourcesForPage(thumbnailView.spreadPage)) {
            Notifier.removePageDownloadedListener(thumbnailView);
        } else if (hasRight && hasLeft && thumbnailView.rightDownloaded && thumbnailView.leftDownloaded){
            if(thumbnailView.rightDownloaded && issue.hasResourcesForPage(right) && issue.hasResourcesForPage(left)) {
                Notifier.removePageDownloadedListener(thumbnailView);
            }
        }
    }

    public ImageView getPageImage() {
        return pageImage;
    }

    public void setPageImage(ImageView pageImage) {
        this.pageImage = pageImage;
    }
}
