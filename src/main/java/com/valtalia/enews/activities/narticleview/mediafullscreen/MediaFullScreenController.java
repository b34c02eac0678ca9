/*
 * Process-wide singleton that coordinates media full screen between two hosts registered through
 * setContainers. A FullScreenViewContainer places the view, and an ArticleViewComponentContainer
 * is told about enter and exit. Every method that uses a host checks it for null and skips that
 * step when it is missing. enterFullScreen records the article index and sets the flag.
 * exitFullScreen only clears the flag, so callers send notifyArticleViewExit separately. reset
 * drops both hosts and the flag but keeps the last index.
 */
package com.valtalia.enews.activities.narticleview.mediafullscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public enum MediaFullScreenController {
    INSTANCE;

    public final String FULL_SCREEN_DARK_OVERLAY_TAG = "darkOverLay";
    FullScreenViewContainer fullScreenViewContainer;
    ArticleViewComponentContainer articleViewComponentContainer;

    /**
     * Starts at -1 and changes only when enterFullScreen runs with a view host registered; reset
     * does not clear it.
     */
    private int articleIndexForFullScreenMedia = -1;
    private boolean isMediaFullScreenNow = false;

    public void addDarkOverlay(ViewGroup container, Context context) {
        if (fullScreenViewContainer != null) {

            View darkOverlay = new FrameLayout(context);
            darkOverlay.setTag(FULL_SCREEN_DARK_OVERLAY_TAG);
            darkOverlay.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            // Half-transparent black, so the content behind stays visible but dimmed.
            darkOverlay.setAlpha(0.5f);
            darkOverlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Index 0 puts the overlay first among the container's children, so it is drawn
            // beneath the others.
            container.addView(darkOverlay, 0);
        }
    }

    public void reset() {
        isMediaFullScreenNow = false;
        fullScreenViewContainer = null;
        articleViewComponentContainer = null;
    }

    public boolean isMediaFullScreen() {
        return isMediaFullScreenNow;

    }


    public void exitFullScreen(ViewGroup container) {
        if (fullScreenViewContainer != null) {
            fullScreenViewContainer.removeFromFullScreen(container);
            isMediaFullScreenNow = false;
        }
    }

    public void notifyArticleViewExit() {
        if (articleViewComponentContainer != null)
            articleViewComponentContainer.onFullScreenExit(articleIndexForFullScreenMedia);

    }


    public void setContainers(FullScreenViewContainer fullScreenViewContainer, ArticleViewComponentContainer articleViewComponentContainer) {
        this.fullScreenViewContainer = fullScreenViewContainer;
        this.articleViewComponentContainer = articleViewComponentContainer;
    }

    /**
     * The article host is notified even with no view host; in that case the index and flag stay
     * unchanged.
     */
    public void enterFullScreen(ViewGroup container, int articleIndex) {
        if (articleViewComponentContainer != null)
            articleViewComponentContainer.onFullScreenEnter(container, articleIndex);

        if (fullScreenViewContainer != null) {
            articleIndexForFullScreenMedia = articleIndex;
            fullScreenViewContainer.addToFullScreen(container);
            isMediaFullScreenNow =true;
        }

    }
}
