/*
 * Shows the thumbnail of one page or of a pair of pages, inflating the single-image layout or the
 * left/right layout depending on the constructor. Each image goes through loadPage: the size comes
 * from loader.computeSizeForPage, and the file is decoded and scaled on an io thread. An overlay
 * is added unless the file exists and the page is loaded, and the result is set on the main
 * thread, with a spinner while the file is missing. The view registers with DownloadRegistry as a
 * page and scroll listener. Download events reload the affected image, and
 * updateLoadState/updateDisplayState unregister it once nothing more is awaited. Selection redraws
 * the border and publishes the shown pages to PageSharingManager.
 */
package thumbnail;

import app.article.CatalogPage;
import app.article.Issue2;
import app.reader.SlidingPanelController;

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
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.valtalia.enews.manager.PageSharingManager;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.DisplayUtilsKt;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import pages.PageHost;
import app.preview.PageView;

import res.Drawables;
import res.IdRes;
import res.LayoutRes;
import j9.ResourceStrings;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;

import download.DownloadRegistry;
import download.PageStateListener;
import download.ScrollStateListener;

/**
 * Miniatura de uma página simples ou de uma dupla; os objetos podem ter no máximo 2 imagens (esquerda e direita)
 */
public class ThumbnailView extends FrameLayout implements PageStateListener, ScrollStateListener, ThumbnailListener {
  public static final String LOG_TAG = "l8.g";
  public PageHost listener;
  public Issue2 document;
  /**
   * Set only by the pair constructor. Together with isSingle, these choose which image view
   * setBorder, updateLoadState and updateDisplayState work on.
   */
  public boolean hasRight = false;
  public boolean hasLeft = false;
  // Usado para imagens duplas
  public int leftPage;
  public int rightPage;
  // Usado para imagens simples
  public int singlePage;
  /**
   * Both flags are set together, by the single-page constructor only. The download callbacks test
   * isSpread to find the single-image case.
   */
  public boolean isSingle = false;
  public boolean isSpread = false;
  public boolean selected = false;
  /**
   * Set by onPageComplete. A pair stops listening only when both flags are true.
   */
  public boolean rightLoaded = false;
  public boolean leftLoaded = false;
  public ImageView pageImage = null;
  public io.reactivex.disposables.Disposable loadSubscription;
  private final io.reactivex.disposables.CompositeDisposable loadSubscriptions = new io.reactivex.disposables.CompositeDisposable();
  public SlidingPanelController loader;
  /**
   * Size from the most recent loadPage call, so in a pair it is the size of whichever page was
   * loaded last. ThumbnailAdapter uses the height for page width, and applySpreadMargin uses the
   * width.
   */
  public long bitmapWidth;
  public long bitmapHeight;

  // Para página esquerda e/ou direita
  public ThumbnailView(PageHost docListener, Issue2 document, Integer pageNeto, Integer rightPageNeto,
                       SlidingPanelController paramSlidingPanelController) {
    // Either page may be null. Each non-null one starts loading into its image view, gets a click
    // handler reporting its page number, and sets its side flag. For example, forSpread with 4
    // fills left with 4 and right with 5.
    super(docListener.getContext());
    this.listener = docListener;
    this.document = document;
    this.loader = paramSlidingPanelController;

    setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    inflate(docListener.getContext(), LayoutRes.thumbnailrownormal, this);
    setFocusable(true);
    setFocusableInTouchMode(true);

    if (pageNeto != null) {
      int i = pageNeto.intValue();
      int imgView = IdRes.leftImageView;
      loadPage(document, i, imgView);
      bindClickListener(imgView, pageNeto, docListener);
      // Página esquerda
      leftPage = pageNeto.intValue();
      hasLeft = true;
    }
    if (rightPageNeto != null) {
      int i = rightPageNeto.intValue();
      int j = IdRes.rightImageView;
      loadPage(document, i, j);
      bindClickListener(j, rightPageNeto, docListener);
      // Página direita
      rightPage = rightPageNeto.intValue();
      hasRight = true;
    }

    // Runs after the side flags are set, because setBorder picks its target view from them.
    updateBorder();
    // From here on, download events reach this view until updateLoadState, updateDisplayState,
    // release or onDetachedFromWindow unregisters it.
    DownloadRegistry.registerPageListener(this);
    DownloadRegistry.registerScrollListener(this);
    invalidate();
    requestLayout();
  }

  // Para página simples, com margem opcional
  public ThumbnailView(PageHost docListener, Issue2 document, Integer page,
                       boolean applyMargin, SlidingPanelController paramSlidingPanelController) {
    super(docListener.getContext());
    this.listener = docListener;
    this.document = document;
    this.singlePage = page;
    this.loader = paramSlidingPanelController;
    // These flags are set before updateBorder, so the border goes on imageView.
    this.isSpread = true;
    this.isSingle = true;

    setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    inflate(docListener.getContext(), LayoutRes.thumbnailrowspread, this);

    setFocusable(true);
    setFocusableInTouchMode(true);
    updateBorder();

    int i = page;
    int j = IdRes.imageView;
    loadPage(document, i, j);
    // Placed after loadPage, because loadPage assigns bitmapWidth, which the margin is computed
    // from.
    if (applyMargin) {
      applySpreadMargin(this, findViewById(IdRes.imageView));
    }
    bindClickListener(j, page, docListener);
    DownloadRegistry.registerPageListener(this);
    DownloadRegistry.registerScrollListener(this);
  }

  /**
   * Static pass-throughs to fields and methods. The Runnables in onPageComplete and
   * onFileDownloaded call most of them with ThumbnailView.this.
   */
  public static PageHost getListener(ThumbnailView paramg) {
    return paramg.listener;
  }

  public static Issue2 getDocument(ThumbnailView paramg) {
    return paramg.document;
  }

  public static int getLeftPage(ThumbnailView paramg) {
    return paramg.leftPage;
  }

  public static SlidingPanelController getLoader(ThumbnailView paramg) {
    return paramg.loader;
  }

  public static int getRightPage(ThumbnailView paramg) {
    return paramg.rightPage;
  }

  public static int getSinglePage(ThumbnailView paramg) {
    return paramg.singlePage;
  }

  public static void clearImageOf(ThumbnailView paramg, ImageView paramImageView) {
    paramg.recycleImage(paramImageView);
  }

  public static void updateLoadStateOf(ThumbnailView paramg) {
    paramg.updateLoadState();
  }

  public static void updateDisplayStateOf(ThumbnailView paramg) {
    paramg.updateDisplayState();
  }

  public static void loadPageInto(ThumbnailView paramg, Issue2 paramDocument, int paramInt1, int paramInt2) {
    paramg.loadPage(paramDocument, paramInt1, paramInt2);
  }

  //Para uma página simples com margem opcional
  public static ThumbnailView forSinglePage(PageHost paramDocListener, Issue2 paramDocument,
                                            int paramInt, boolean paramBoolean, SlidingPanelController paramSlidingPanelController) {
    return new ThumbnailView(paramDocListener, paramDocument, Integer.valueOf(paramInt), paramBoolean, paramSlidingPanelController);
  }

  //Para uma página simples sem margem
  public static ThumbnailView forSinglePageNoMargin(PageHost paramDocListener, Issue2 paramDocument,
                                                    int paramInt, SlidingPanelController paramSlidingPanelController) {
    return new ThumbnailView(paramDocListener, paramDocument, Integer.valueOf(paramInt), false, paramSlidingPanelController);
  }

  // Dupla: página e a seguinte
  public static ThumbnailView forSpread(PageHost paramDocListener, Issue2 paramDocument, int paramInt, SlidingPanelController paramSlidingPanelController) {
    return new ThumbnailView(paramDocListener, paramDocument, Integer.valueOf(paramInt), Integer.valueOf(paramInt + 1), paramSlidingPanelController);
  }

  // Apenas página esquerda
  public static ThumbnailView forLeftPage(PageHost paramDocListener, Issue2 paramDocument, int paramInt, SlidingPanelController paramSlidingPanelController) {
    return new ThumbnailView(paramDocListener, paramDocument, Integer.valueOf(paramInt), null, paramSlidingPanelController);
  }

  /**
   * A one-sided pair gets the border on its only image, a single page on imageView, and a full
   * pair on the wrapper around both images.
   */
  private void setBorder(int borderRes) {
    if (hasRight && !hasLeft) {
      findViewById(IdRes.rightImageView).setBackgroundResource(borderRes);
    } else if (hasLeft && !hasRight) {
      findViewById(IdRes.leftImageView).setBackgroundResource(borderRes);
    } else if (isSingle) {
      findViewById(IdRes.imageView).setBackgroundResource(borderRes);
    } else {
      findViewById(IdRes.thumbnail_wrapper).setBackgroundResource(borderRes);
    }
  }

  /**
   * Single and one-sided thumbnails drop the scroll listener right away. A full pair keeps it
   * until onPageComplete has marked both sides loaded.
   */
  public final void updateLoadState() {
    if (hasLeft && !hasRight || !hasLeft && hasRight || isSingle) {
      DownloadRegistry.unregisterScrollListener(this);
    } else if (hasRight && hasLeft) {
      if (rightLoaded && leftLoaded) {
        DownloadRegistry.unregisterScrollListener(this);
      }
    }
  }

  /**
   * Drops the page listener once the only shown page reports isPageLoaded. A pair also needs both
   * loaded flags and both pages reported loaded.
   */
  public final void updateDisplayState() {
    if ((hasLeft && !hasRight && document.isPageLoaded(leftPage)) || (!hasLeft && hasRight && document
    .isPageLoaded(rightPage)) || (isSingle && document.isPageLoaded(singlePage))) {
      DownloadRegistry.unregisterPageListener(this);
    } else if (hasRight && hasLeft) {
      if (rightLoaded && leftLoaded) {
        if (rightLoaded && document.isPageLoaded(rightPage) && document.isPageLoaded(leftPage)) {
          DownloadRegistry.unregisterPageListener(this);
        }
      }
    }
  }

  /**
   * Removes only the first ProgressBar among the image's siblings, and does nothing when the
   * parent is not a FrameLayout.
   */
  public final void removeProgressBar(View v) {
    ViewParent parent = v.getParent();
    if (parent instanceof FrameLayout) {
      ViewGroup frameLayout = (FrameLayout) parent;
      for (int i = 0; i < frameLayout.getChildCount(); i++) {
        View child = frameLayout.getChildAt(i);
        if (child instanceof ProgressBar) {
          frameLayout.removeView(child);
          return;
        }
      }
    }
  }

  /**
   * Looks up the page by index, builds a file URI from its thumbnailReference, and stores the
   * computed size in the fields even when the loader is released. Decoding starts only when the
   * loader is not released and both dimensions are positive; otherwise the image view keeps what
   * it had. Decode errors are only logged.
   */
  public final void loadPage(final Issue2 paramDocument, final int pageNeto, final int view) {
    // Busca no document a página especifica
    final CatalogPage page = paramDocument.getPages().get(pageNeto);
    // busca o thumbnail
    final String thumbnailNome = page.thumbnailReference;

    // Cria a imagem
    final Uri localUri = Uri.parse("file://" + paramDocument.getFile(thumbnailNome).getPath());
    PageView.Size sizes = getPageSize(page);
    bitmapHeight = sizes.height;
    bitmapWidth = sizes.width;

    if (!loader.isReleased()) {
      if (bitmapHeight > 0 && bitmapWidth > 0) {
        final ImageView localImageView = (ImageView) findViewById(view);
        // The size is copied into locals so the background decode uses this call's size, even if a
        // later loadPage overwrites the fields first.
        final long scaledWidth = bitmapWidth;
        final long scaledHeight = bitmapHeight;
        // The latest load is kept in loadSubscription. Every load is also tracked in
        // loadSubscriptions.
        this.loadSubscription = Observable.fromCallable(() -> decodeThumbnail(localUri, paramDocument, thumbnailNome, pageNeto, scaledWidth, scaledHeight))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(bitmap -> showThumbnail(localImageView, paramDocument, thumbnailNome, pageNeto, bitmap),
                    throwable -> LogInstrumentation.e(LOG_TAG, "Error creating thumbnail image", throwable));
        loadSubscriptions.add(this.loadSubscription);
      }
    }
  }

  /**
   * Runs on the main thread. Any spinner is removed before the image is set and is added again
   * while the file is still missing, so repeated reloads do not stack spinners.
   */
  public final void showThumbnail(ImageView localImageView, Issue2 paramDocument, String thumbnailNome,
                                  int pageNeto, Bitmap bitmap) {
    removeProgressBar(localImageView);
    // Add imagem no ImageView
    localImageView.setImageBitmap(bitmap);
    // Se não carregou
    if (!paramDocument.getFile(thumbnailNome).exists()) {
      // coloca um loader em cima do ImageView
      addProgressBar(localImageView);
    }
    localImageView.invalidate();
    localImageView.requestLayout();
    // Page numbers are shown from 1. With pageNeto 0 and 10 page entries, the arguments are 1 and
    // 10.
    localImageView.setContentDescription(getContext().getString(ResourceStrings.accessibility_str_scrubber_item,
        new Object[] {Integer.valueOf(pageNeto + 1), Integer.valueOf(paramDocument.getPages().size())
    }));
    // Records the image view shown last. In a pair, that is whichever side finished decoding last.
    setPageImage(localImageView);
  }

  /**
   * pageNo is the page index the thumbnail was built for, reported unchanged on each tap.
   */
  public final void bindClickListener(int imgId, final int pageNo, final PageHost listener) {
    findViewById(imgId).setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        listener.onThumbnailClicked(pageNo);
      }
    });
  }

  /**
   * The stroke width is 2dp rounded to pixels: a density of 2.75 gives 2 × 2.75 + 0.5 = 6.0, so
   * 6px, and a density of 1.5 gives 3.5, so 3px.
   */
  public final void updateBorder() {
    // Borda de 2dp: colorida quando selecionada, transparente caso contrário
    if (selected) {
      int thumbnailBorder = Drawables.thumbnail_border;
      ((GradientDrawable) ContextCompat.getDrawable(getContext(), thumbnailBorder))
          .setStroke((int) (getResources().getDisplayMetrics().density * 2.0F + 0.5F),
              CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getScrubberSelectionColor());
      setBorder(thumbnailBorder);
      return;
    }
    int thumbnailBorderInvisible = Drawables.thumbnail_border_invisible;
    ((GradientDrawable) ContextCompat.getDrawable(getContext(), thumbnailBorderInvisible))
        .setStroke((int) (getResources().getDisplayMetrics().density * 2.0F + 0.5F),
            Color.parseColor("#00000000"));
    setBorder(thumbnailBorderInvisible);
  }

  /**
   * Recycles the bitmap of whichever image views the inflated layout has, then unregisters both
   * listeners. Pending loads are disposed in onDetachedFromWindow, not here.
   */
  @Override
  public void release() {
    ImageView img = findViewById(IdRes.imageView);
    if (img != null) {
      recycleImage(img);
    }

    ImageView leftImg = findViewById(IdRes.leftImageView);
    if (leftImg != null) {
      recycleImage(leftImg);
    }

    ImageView rightImg = findViewById(IdRes.rightImageView);
    if (rightImg != null) {
      recycleImage(rightImg);
    }
    DownloadRegistry.unregisterScrollListener(this);
    DownloadRegistry.unregisterPageListener(this);
  }

  @Override
  public void onSelected() {
    this.selected = true;
    // The shown pages are published before the border is redrawn.
    shareCurrentPages();
    updateBorder();
  }

  @Override
  public void onDeselected() {
    this.selected = false;
    updateBorder();
  }

  @Override
  public void onPageComplete(final String docId, final int page) {
    if (document.getIssueId().equals(docId)) {
      // The view must have been built with an Activity context for this cast to succeed.
      final Activity activity = (Activity) getContext();
      if (this.hasRight && rightPage == page) {
        rightLoaded = true;
        post(new Runnable() {

          @Override
          public void run() {
            // Posted work is skipped once the activity is finishing.
            if (!activity.isFinishing()) {
              updateDisplayState();
              clearImageOf(ThumbnailView.this, (ImageView) findViewById(IdRes.rightImageView));
              if (!getLoader(ThumbnailView.this).isReleased()) {
                loadPageInto(ThumbnailView.this, getDocument(ThumbnailView.this), page, IdRes.rightImageView);
              }
            }
          }
        });
      }
      if (this.hasLeft && leftPage == page) {
        leftLoaded = true;
        post(new Runnable() {

          @Override
          public void run() {
            if (!activity.isFinishing()) {
              updateDisplayState();
              clearImageOf(ThumbnailView.this, (ImageView) findViewById(IdRes.leftImageView));
              if (!getLoader(ThumbnailView.this).isReleased()) {
                loadPageInto(ThumbnailView.this, getDocument(ThumbnailView.this), page, IdRes.leftImageView);
              }
            }
          }
        });
      }
      if (this.isSpread && singlePage == page) {
        post(new Runnable() {

          @Override
          public void run() {
            if (!activity.isFinishing()) {
              updateDisplayState();
              if (!getLoader(ThumbnailView.this).isReleased()) {
                loadPageInto(ThumbnailView.this, getDocument(ThumbnailView.this), page, IdRes.imageView);
              }
            }
          }
        });
      }
    }
  }

  @Override
  public void onFileDownloaded(final String paramString1, final String paramString2) {
    if (paramString1.equals(this.document.getIssueId())) {
      // The posted Runnables reach the activity through a weak reference and stop if it is gone or
      // finishing.
      final WeakReference ref = new WeakReference((Activity) getContext());
      if (this.hasRight && isSamePage(this.rightPage, paramString2)) {
        post(new Runnable() {

          @Override
          public void run() {
            if (ref == null || ref.get() == null || ((Activity) ref.get()).isFinishing()) {
              return;
            }
            updateLoadState();
            clearImageOf(ThumbnailView.this, (ImageView) findViewById(IdRes.rightImageView));
            if (!getLoader(ThumbnailView.this).isReleased()) {
              loadPageInto(ThumbnailView.this, getDocument(ThumbnailView.this), getRightPage(ThumbnailView.this), IdRes.rightImageView);
              getListener(ThumbnailView.this).onThumbnailUpdated();
            }
          }
        });
      }

      if (this.hasLeft && isSamePage(this.leftPage, paramString2)) {
        post(new Runnable() {
          @Override
          public void run() {
            if (ref == null || ref.get() == null || ((Activity) ref.get()).isFinishing()) {
              return;
            }
            updateLoadState();
            clearImageOf(ThumbnailView.this, (ImageView) findViewById(IdRes.leftImageView));
            if (!getLoader(ThumbnailView.this).isReleased()) {
              loadPageInto(ThumbnailView.this, getDocument(ThumbnailView.this), getLeftPage(ThumbnailView.this), IdRes.leftImageView);
              getListener(ThumbnailView.this).onThumbnailUpdated();
            }
          }
        });
      }

      if (this.isSpread && isSamePage(this.singlePage, paramString2)) {
        post(new Runnable() {

          @Override
          public void run() {
            if (ref.get() == null || ((Activity) ref.get()).isFinishing()) { return; }

            updateLoadState();
            clearImageOf(ThumbnailView.this, (ImageView) findViewById(IdRes.imageView));
            if (!getLoader(ThumbnailView.this).isReleased()) {
              loadPageInto(ThumbnailView.this, getDocument(ThumbnailView.this), getSinglePage(ThumbnailView.this), IdRes.imageView);
              getListener(ThumbnailView.this).onThumbnailUpdated();
            }
          }
        });
      }
    }
  }

  @Override
  public void onDetachedFromWindow() {
    DownloadRegistry.unregisterScrollListener(this);
    DownloadRegistry.unregisterPageListener(this);
    // Every load started by loadPage is disposed here.
    if (this.loadSubscription != null && !this.loadSubscription.isDisposed()) {
      this.loadSubscription.dispose();
    }
    // clear() disposes every tracked load but leaves the composite usable, so a view attached
    // again can start new loads.
    loadSubscriptions.clear();
    super.onDetachedFromWindow();
  }

  /**
   * Adds a centered, indeterminate 50dp spinner over the image. Nothing is added when the image's
   * parent is not a FrameLayout.
   */
  public final void addProgressBar(View view) {
    ViewParent parent = view.getParent();
    if (parent instanceof FrameLayout) {
      ProgressBar progress = new ProgressBar(getContext());
      int sizeInPixels = DisplayUtilsKt.dpToPx(getResources().getDisplayMetrics(), 50);

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizeInPixels, sizeInPixels);
      params.gravity = Gravity.CENTER;
      progress.setLayoutParams(params);

      progress.setIndeterminate(true);
      FrameLayout frameLayout = (FrameLayout) parent;
      frameLayout.addView(progress);
    }
  }

  public final void applySpreadMargin(ThumbnailView paramg, View paramView) {
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The right margin is bitmapWidth × density, floored. For example, a width of 80 at density
    // 2.0 gives 160px.
    lp.setMargins(0, 0, (int) Math.floor(paramg.getBitmapWidth() * listener.getContext().getResources().getDisplayMetrics().density), 0);
    lp.gravity = 3;
    paramView.setLayoutParams(lp);
  }

  public final PageView.Size getPageSize(CatalogPage page) {
    return loader.computeSizeForPage(page);
  }

  public void setPageImage(ImageView imageView) {
    pageImage = imageView;
  }

  /**
   * Draws the bitmap with the thumbnail_overlay drawable stacked on top into a new ARGB_8888
   * bitmap of the same size. The input bitmap is left as it is.
   */
  public final Bitmap addOverlay(Bitmap bitmap) {
    Drawable[] layers = new Drawable[2];
    layers[0] = new BitmapDrawable(getResources(), bitmap);
    layers[1] = ContextCompat.getDrawable(getContext(), Drawables.thumbnail_overlay);

    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(scaledBitmap);
    LayerDrawable layerDrawable = new LayerDrawable(layers);
    layerDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    layerDrawable.draw(canvas);

    return scaledBitmap;
  }

  /**
   * Null or empty references never match, so a download event without a name reloads nothing.
   */
  public final boolean isSamePage(int page, String thumbnailRef) {
    String refName = document.getPages().get(page).thumbnailReference;
    return !TextUtils.isEmpty(refName) && refName.equals(thumbnailRef);
  }

  public final Bitmap decodeThumbnail(Uri localUri, Issue2 paramDocument,
    String thumbnailName, int pageNeto) throws Exception {
    // Uses the current size fields. The load in loadPage calls the private overload with its own
    // captured size instead.
    return decodeThumbnail(localUri, paramDocument, thumbnailName, pageNeto, bitmapWidth, bitmapHeight);
  }

  /**
   * Decodes the whole file, then scales it without filtering to the given size. For example, with
   * a width of 120 and a height of 160 the result is 120×160. It comes back plain only when the
   * thumbnail file exists and the page is loaded; every other case gets the overlay.
   */
  private Bitmap decodeThumbnail(Uri localUri, Issue2 paramDocument,
    String thumbnailName, int pageNeto, long width, long height) throws Exception {
    Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(localUri.getPath());
    if (bitmap == null) {
      throw new Exception("Could not decode original bitmap for making thumbnail image");
    }
    // Uses the size given by the caller. The long values are cast to int.
    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
    if (paramDocument.getFile(thumbnailName)
            .exists()) {
      if (paramDocument.isPageLoaded(pageNeto)) {
        return scaledBitmap;
      }
      return addOverlay(scaledBitmap);
    }
    return addOverlay(scaledBitmap);
  }

  /**
   * Replaces the shared set: one page for a single thumbnail, and up to two for a pair, left
   * before right.
   */
  public final void shareCurrentPages() {
    PageSharingManager.INSTANCE.clearSharedPages();

    if (isSingle) {
      PageSharingManager.INSTANCE.addSharedPage(singlePage);
    } else {
      if (hasLeft) {
        PageSharingManager.INSTANCE.addSharedPage(leftPage);
      }
      if (hasRight) {
        PageSharingManager.INSTANCE.addSharedPage(rightPage);
      }
    }
  }

  /**
   * The drawable is expected to be a BitmapDrawable. The image is cleared right after its bitmap
   * is recycled, because a recycled bitmap can no longer be drawn.
   */
  public final void recycleImage(ImageView view) {
    if (view != null) {
      if (view.getDrawable() != null) {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        bmp.recycle();
        view.getDrawable().setCallback(null);
      }
      view.setImageDrawable(null);
      view.getResources().flushLayoutCache();
      view.destroyDrawingCache();
    }
  }

  /**
   * ThumbnailAdapter.getPageWidth reads this to size the pager page.
   */
  public long getBitmapHeight() {
    return bitmapHeight;
  }

  public long getBitmapWidth() {
    return bitmapWidth;
  }

  public ImageView getPageImage() {
    return pageImage;
  }

}
