/*
 * Hosts one piece of article media in a FrameLayout, either a media pager or a detail view,
 * depending on FullScreenFlags and on which of them is non-null. The attached view is kept as the
 * MediaControls target. setupMediaControlViews then overlays a top-right toggle button that asks
 * that target to expand to or collapse from full screen. It reads the current state from the
 * MediaFullScreenController singleton. Content is attached in the constructor, so the button setup
 * must come afterwards.
 */
package com.valtalia.enews.activities.narticleview.mediafullscreen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.valtalia.enews.activities.narticleview.ArticleDetailView;
import com.valtalia.enews.activities.narticleview.MediaViewPager;

import j9.ResourceDimens;
import res.Drawables;

public class ArticleMediaContainer extends FrameLayout {
    /**
     * Decides which of the two content kinds may be attached here.
     */
    public final FullScreenFlags flags;
    /**
     * Stays null when neither kind is enabled and present, and setupMediaControlViews then adds no
     * button.
     */
    public MediaControls controls = null;

    public ArticleMediaContainer(Context context, FullScreenFlags flags, MediaViewPager articlePager, ArticleDetailView articleDetailView) {
        super(context);
        this.flags = flags;
        attachContent(articlePager, articleDetailView);
    }

    public final void attachContent(MediaViewPager articlePager, ArticleDetailView articleDetailView) {
        // the article pager takes precedence; the detail view is the fallback
        if (flags.articleEnabled && articlePager != null) {
            addView(articlePager);
            controls = articlePager;
        } else if (flags.detailEnabled && articleDetailView != null) {
            addView(articleDetailView);
            controls = articleDetailView;
        }


        // A fresh generated id is set on every call, even when no view was attached.
        setId(View.generateViewId());
    }

    public void setupMediaControlViews(Context context) {

        // With no media attached there is nothing to toggle, so no button is added.
        if (controls == null)
            return;
        ImageButton button = new ImageButton(context);
        button.setBackground(context.getResources().getDrawable(Drawables.fullscreen_controller_expanding));

        // Width and height use the same dimension resource, so the button is square.
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(ResourceDimens.media_full_screen_icon_size), context.getResources().getDimensionPixelSize(ResourceDimens.media_full_screen_icon_size));
        rl.gravity = Gravity.TOP | Gravity.RIGHT;
        // Margins are raw pixels, not dp; under top-right gravity the right margin offsets the
        // button from the right edge.
        rl.setMargins(0, 0, 20, 20);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The state comes from the shared controller, not from the button, and the icon
                // shows the action the next tap will perform: after expanding it shows the closing
                // icon, after collapsing the expanding one.
                if (MediaFullScreenController.INSTANCE.isMediaFullScreen()) {
                    controls.collapseFromFullScreen();
                    button.setBackground(context.getResources().getDrawable(Drawables.fullscreen_controller_expanding));
                } else {
                    controls.expandToFullScreen();
                    button.setBackground(context.getResources().getDrawable(Drawables.fullscreen_controller_closing));
                }
            }
        });

        button.setLayoutParams(rl);
        addView(button);

    }
}
