/*
 * One page of a media gallery: a ConstraintLayout holding an ArticleImageView sized by the image's
 * bounds, a full-size overlay, optional previous and next arrows, and, when the image has a
 * caption, a caption web view pinned to the bottom. The constructor runs setupViews, which adds
 * the image first because the arrows and caption are constrained to the image's generated id.
 * Arrow clicks go to the ArticlePageHost with this page's position. A click on the page toggles
 * the arrows and caption between visible and invisible.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.article.Article2;
import c9.IssueManager;

import com.valtalia.enews.activities.narticleview.mediafullscreen.ArticleViewComponentContainer;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.AppStorage;
import com.valtalia.enews.util.BlankStringKt;
import com.valtalia.enews.util.DisplayUtilsKt;
import com.valtalia.enews.util.BitmapLoader;

import j9.ResourceDimens;
import res.Drawables;
import res.IdRes;
import j9.ResourceStrings;

import java.io.File;
import java.lang.ref.WeakReference;

public class ArticlePageView extends ConstraintLayout {

    public final WeakReference<Context> contextRef;

    public final Article2 image;
    /**
     * Holds the image view's id once setupViews has run, and -1 before that.
     */
    public int imageId = -1;

    public final ArticlePageHost host;

    public ArticlePageView(
        Context context,
        String documentName,
        int position,
        Article2 image,
        ArticleViewComponentContainer container,
            ArticlePageHost host,
            MediaPageAdapter.PagePosition pagePosition
        ) {
        super(context);
        this.contextRef = new WeakReference<>(context);
        this.image = image;
        this.host = host;

        setupViews(context, documentName, image, position, container, pagePosition);
    }


    public final void setupViews(Context context, String document, Article2 image, int position, ArticleViewComponentContainer container, MediaPageAdapter.PagePosition pagePosition) {
        imageId = addImageView(context, image, position, container, pagePosition);
        // This must follow addImageView, because the caption's start edge is constrained to
        // imageId.
        if(image.hasCaption() && !BlankStringKt.isBlank(image.getCaptionPath())) {
            addCaption(context, document,image, position,imageId);
        }
    }

    public final int addImageView(
        Context context,
        Article2 image,
        int pos,
        ArticleViewComponentContainer container,
        MediaPageAdapter.PagePosition pagePosition)
    {
        ArticleImageView imageView = new ArticleImageView(context);
        FrameLayout overlay = createOverlayLayout(context);

        imageView.setup(pos, 0, container, context);

        imageView.setAdjustViewBounds(true);
        BitmapFactory.Options options = BitmapLoader.readImageBounds(image.getImageFullPath());

        // Missing bounds give 0 by 0, which selects the first branch below.
        int width = options != null ? options.outWidth : 0;
        int height = options != null ? options.outHeight : 0;

        ConstraintLayout.LayoutParams imageParams = null;

        // Use aspect ratio scaling
        if (width <= 0 || height <= 0) {
            // For an unknown size the image gets full width and height 0, which ConstraintLayout
            // treats as match-constraint, so the top and bottom constraints stretch it to the
            // parent height.
            imageParams = new ConstraintLayout.LayoutParams(-1, 0);
        } else if (width > height) {
            // A landscape image, for example 1600 by 900, gets full width and a height wrapped to
            // the scaled content.
            imageParams = new ConstraintLayout.LayoutParams(-1, -2);
        } else {
            // A portrait or square image, for example 900 by 1600 or 900 by 900, gets full height
            // and a wrapped width.
            imageParams = new ConstraintLayout.LayoutParams(-2, -1);
        }


        // Set the ImageView scale type
        imageView.setScaleType(ImageView.ScaleType.valueOf(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getImageGalleryImageScaleType()));

        imageView.setAdjustViewBounds(true);

        // Constraining all four edges to the parent centres the image.
        imageParams.startToStart = LayoutParams.PARENT_ID;
        imageParams.topToTop = LayoutParams.PARENT_ID;
        imageParams.endToEnd = LayoutParams.PARENT_ID;
        imageParams.bottomToBottom = LayoutParams.PARENT_ID;

        imageView.setLayoutParams(imageParams);

        // This replaces the double-tap listener that setup installed: each touch event now calls
        // performClick on the overlay.
        imageView.setOnTouchListener((v, event) -> overlay.performClick());

        loadImage(context, image, imageView);
        // The image is added before the overlay so the overlay draws on top, and the arrows are
        // added after both.
        addView(imageView);
        addView(overlay);

        // Arrows appear only for galleries with several pages, and each one only when that
        // neighbour exists.
        if (pagePosition.hasMultiplePages()) {
            addArrow(true, pagePosition.hasPrevious(), pos, context, imageView.getId());
            addArrow(false, pagePosition.hasNext(), pos, context, imageView.getId());
        }

        return imageView.getId();
    }

    public final void addArrow(boolean isLeft, boolean hasPrevious, int position, Context context, int referenceId) {
        // The flag tells whether a neighbour exists in this arrow's direction; for the right arrow
        // it carries hasNext.
        if (!hasPrevious) return;

        ImageView arrow = new ImageView(context);
        arrow.setImageResource(isLeft ? Drawables.overlay_previous : Drawables.overlay_next);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-2, -2);
        int margin = context.getResources().getDimensionPixelSize(ResourceDimens.article_image_arrow_margin);

        int arrowId;
        if (isLeft) {
            params.startToStart = referenceId;
            // Fixed ids let toggleOverlays find the arrows; the left arrow aligns with the image's
            // start edge and the right arrow with its end edge.
            arrowId = IdRes.left_media_arrow;

            arrow.setContentDescription(context.getString(ResourceStrings.article_image_left_arrow_content_description));
        } else {
            params.endToEnd = referenceId;
            arrowId = IdRes.right_media_arrow;

            arrow.setContentDescription(context.getString(ResourceStrings.article_image_right_arrow_content_description));
        }



        // Tying the top and bottom to the image centres the arrow vertically on it.
        params.topToTop = referenceId;
        params.bottomToBottom = referenceId;
        arrow.setId(arrowId);
        arrow.setPadding(margin, margin, margin, margin);
        arrow.setLayoutParams(params);

        arrow.setOnClickListener(v -> onArrowClick(position, isLeft, v));

        addView(arrow);
    }

    public final void onArrowClick(int currentPosition, boolean isLeft, View view) {
        host.navigate(currentPosition, isLeft);
    }


    public final FrameLayout createOverlayLayout(Context context) {
        FrameLayout overlay = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(params);

        // This runs from the constructor before the view has a parent, so getRootView returns this
        // view and the click listener lands on the page itself.
        getRootView().setOnClickListener(v -> toggleOverlays(v));
        return overlay;
    }


    public final void toggleOverlays(View view) {
        ImageView rightArrow = findViewById(IdRes.right_media_arrow);
        ImageView leftArrow = findViewById(IdRes.left_media_arrow);
        FrameLayout webViewContainer = findViewById(IdRes.article_caption_webview_container);

        toggleVisibility(webViewContainer);
        toggleVisibility(rightArrow);
        toggleVisibility(leftArrow);
    }

    public final void toggleVisibility(View view) {
        if (view != null) {
            // INVISIBLE rather than GONE keeps the layout from shifting while the overlays are
            // hidden; views that are not found are skipped.
            int visibility = view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
            view.setVisibility(visibility);
        }
    }

    public final void addCaption(Context context, String document, Article2 image, int position, int imageId) {
        View captionView = createCaptionLayout(context, document, position);
        WebView captionWebView = captionView.findViewById(IdRes.article_caption_webview);
        loadCaption((ArticleWebView) captionWebView, image.getCaptionPath());

        // The caption spans from the image's start edge to the parent's end, a resource margin
        // above the parent's bottom.
        if(imageId != -1) {
            ConstraintLayout.LayoutParams webViewParams = new ConstraintLayout.LayoutParams(-1, -2);
            webViewParams.startToStart = imageId;
            webViewParams.endToEnd = LayoutParams.PARENT_ID;
            webViewParams.bottomToBottom = LayoutParams.PARENT_ID;

            int margin = getResources().getDimensionPixelSize(ResourceDimens.article_caption_webview_margin_bottom);

            webViewParams.bottomMargin = margin;

            captionView.setLayoutParams(webViewParams);
        }

        // Without a valid image id, the container keeps the MATCH_PARENT by WRAP_CONTENT params
        // set in styleCaptionContainer.
        addView(captionView);
    }

    public final FrameLayout createCaptionLayout(Context context, String document, int position) {
        FrameLayout webViewContainer = new FrameLayout(context);
        styleCaptionContainer(webViewContainer);

        ArticleWebView captionWebView = createCaptionWebView(context, document, position);
        webViewContainer.addView(captionWebView);
        return webViewContainer;
    }


    public final void styleCaptionContainer(FrameLayout webViewContainer) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        webViewContainer.setId(IdRes.article_caption_webview_container);
        webViewContainer.setLayoutParams(params);
        // Alpha 120 of 255 shades the caption area, and the web view itself is transparent so this
        // shade shows through.
        webViewContainer.setBackgroundColor(Color.argb(120, 0, 0, 0));
    }

    public final ArticleWebView createCaptionWebView(Context context, String document, int position) {
        ArticleWebView captionWebView = new ArticleWebView(context);
        // The horizontal padding is 15 dp, converted with the display metrics.
        int margin = DisplayUtilsKt.dpToPx(context.getResources().getDisplayMetrics(), 15);
        captionWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // File access is needed because loadCaption opens a file URL, and JavaScript is enabled
        // for the caption page.
        captionWebView.getSettings().setAllowFileAccess(true);
        captionWebView.getSettings().setJavaScriptEnabled(true);

        // The client gets the issue looked up by document name, plus the page position.
        captionWebView.setWebViewClient(new ArticleWebViewClient(IssueManager.getInstance().get(document), position));
        captionWebView.setPadding(margin, 0, margin, 0);
        captionWebView.setTag("captionWebView");
        captionWebView.setId(IdRes.article_caption_webview);
        captionWebView.setBackgroundColor(0x00000000);
        return captionWebView;
    }

    public final void loadCaption(ArticleWebView webView,String captionPath) {
        String filePath = AppStorage.getInstance().getAppPath(captionPath);
        // When the caption file is missing, nothing is loaded and the caption stays empty.
        if (new File(filePath).exists()) {
            webView.loadUrl("file://" + filePath);
        }
    }

    public final void loadImage(Context context, Article2 image, ArticleImageView imageView) {
        String fullImagePath = image.getImageFullPath();

        // A null or empty path loads nothing; otherwise the screen's pixel width and height are
        // passed along to BitmapLoader.
        if (fullImagePath != null && !fullImagePath.isEmpty()) {
            BitmapLoader.loadImageInto(fullImagePath, imageView, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        }
    }


}
