/*
 * Shows up to three ad images, IMAGE1 to IMAGE3, stacked in one spot over a white background, and
 * cross-fades from one to the next on a timer. addImageViews builds the views with only the first
 * visible. tickRunnable calls advanceTimer about every 100 ms through the inherited handler;
 * advanceTimer counts elapsed time and starts crossFade once displayTime has passed. onShow resets
 * the clock and starts the loop, onHide removes pending ticks, and onResize removes them and
 * restarts. Subclasses reuse the image area and anchor their own views to its id 100 background.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.param.EffectParam;
import com.elderix.sdk.store.config.CardConfigKey;
import com.elderix.sdk.ui.view.AdTagView;

import java.util.ArrayList;
import java.util.Iterator;

public class RotatingImageCard extends CardLayout {
    /**
     * Index into childViews of the image on screen; stays -1 until addImageViews finds at least
     * one image.
     */
    protected int currentIndex = -1;
    /**
     * -1 means no tick has been recorded yet, so the next advanceTimer call only stores the time.
     */
    protected long lastTickTime = -1L;
    /**
     * Milliseconds counted toward the next switch; it goes negative while a transition runs.
     */
    protected long elapsedTime = 0L;
    protected long displayTime = 3000L;
    protected long transitionTime = 500L;
    protected View backgroundView = null;

    private static final AdComponentType[] IMAGE_KEYS = new AdComponentType[]{AdComponentType.IMAGE1, AdComponentType.IMAGE2, AdComponentType.IMAGE3};
    /**
     * Any exception from advanceTimer or the repost is swallowed. Because the repost comes after
     * advanceTimer inside the try, the loop then stops until onShow or onResize posts it again.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if(RotatingImageCard.this.advanceTimer(System.currentTimeMillis()) && RotatingImageCard.this.handler != null) {
                    RotatingImageCard.this.handler.postDelayed(RotatingImageCard.this.tickRunnable, 100L);
                }
            } catch (Exception ignored) {
            }

        }
    };

    public RotatingImageCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback clickCallback) {
        super(context, adContext, adModel, clickCallback);
        // Ad params replace the 3000 ms display and 500 ms transition defaults; negative values
        // are clamped to 0 below.
        if(this.adModel.hasParam(EffectParam.TRANSITION_TIME)) {
            this.transitionTime = (long)this.adModel.getParam(EffectParam.TRANSITION_TIME);
        }

        if(this.adModel.hasParam(EffectParam.DISPLAY_TIME)) {
            this.displayTime = (long)this.adModel.getParam(EffectParam.DISPLAY_TIME);
        }

        if(this.transitionTime < 0L) {
            this.transitionTime = 0L;
        }

        if(this.displayTime < 0L) {
            this.displayTime = 0L;
        }

    }

    protected RelativeLayout.LayoutParams getImageLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.calcImageHeight(AdComponentType.IMAGE1));
        params.addRule(10);
        params.addRule(14);
        int borderSize = this.borderSize;
        // With a border, the configured top padding is added to the border size.
        borderSize += this.hasBorder?this.cardConfig.getInt(CardConfigKey.CARD_T_BTM_PD):0;
        params.topMargin = borderSize;
        return params;
    }

    @Override
    public void setupLayout(int width) {
        super.setupLayout(width);
        this.addImageViews(this.container);
    }

    private void addImageViews(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = this.getImageLayoutParams();
        // A white view with id 100 that shares the image params, so it fills the area behind the
        // images and gives subclasses a view to anchor to.
        this.backgroundView = new View(this.context);
        this.backgroundView.setLayoutParams(params);
        this.backgroundView.setBackgroundColor(-1);
        this.backgroundView.setId(100);
        layout.addView(this.backgroundView);
        this.childViews = new ArrayList();
        AdComponentType[] keys = IMAGE_KEYS;
        int count = keys.length;

        for(int index = 0; index < count; ++index) {
            AdComponentType k = keys[index];
            // Missing image keys are skipped, so childViews holds zero to three views in key
            // order.
            if(this.adModel.hasAsset(k)) {
                ImageView v = new ImageView(this.context);
                v.setScaleType(ImageView.ScaleType.FIT_START);
                // All image views share one params object, so they overlap exactly.
                v.setLayoutParams(params);
                v.setOnClickListener(this.clickListener);
                com.elderix.b.c.a_2.a(v, 0.0F);
                // 4 is View.INVISIBLE; only the first image is made visible below.
                v.setVisibility(4);
                this.bindImage(k, v);
                this.childViews.add(v);
                layout.addView(v);
            }
        }

        // Cleared so the first tick after layout only records a start time.
        this.lastTickTime = -1L;
        if(this.childViews.size() > 0) {
            this.currentIndex = 0;
            View firstView = (View)this.childViews.get(this.currentIndex);
            // 0 is View.VISIBLE.
            firstView.setVisibility(0);
            com.elderix.b.c.a_2.a(firstView, 1.0F);
        }

        if(!this.showAd) {
            AdTagView adLabel = this.createAdTag(false, 100);
            if(adLabel != null) {
                layout.addView(adLabel);
            }
        }

    }

    @Override
    protected void onResize(int width) {
        // Removing the pending tick first keeps a single tick loop alive after the restart below.
        if(this.handler != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }

        this.backgroundView.setLayoutParams(this.getImageLayoutParams());
        Iterator iterator = this.childViews.iterator();

        while(iterator.hasNext()) {
            View v = (View)iterator.next();
            // Clearing the animation stops any running view animation before the new layout params
            // are applied.
            v.clearAnimation();
            ((ImageView)v).setLayoutParams(this.getImageLayoutParams());
        }

        if(this.advanceTimer(System.currentTimeMillis()) && this.handler != null) {
            this.handler.postDelayed(this.tickRunnable, 100L);
        }

    }

    @Override
    public int getDefaultHeight() {
        ImageAsset imageAsset = (ImageAsset)this.adModel.getAsset(AdComponentType.IMAGE1);
        int assetWidth = imageAsset.getWidth();
        int assetHeight = imageAsset.getHeight();
        // The height scales the asset to the card width, e.g. a 600x300 asset on a 720 px card
        // gives 300*(720/600)=360. It returns 0 when the width is 0.
        return assetWidth == 0?0:(this.extraHeight = (int)((float)assetHeight * ((float)this.cardWidth / (float)assetWidth)));
    }

    private void crossFade(final int from, final int to) {
        final View fromView = (View)this.childViews.get(from);
        final View toView = (View)this.childViews.get(to);
        // fromView is set INVISIBLE in the listener's b callback, and toView is set VISIBLE in its
        // a callback; both chains take transitionTime as their duration.
        com.elderix.b.c.b.a(fromView).h(0.0F).a(this.transitionTime).a(new com.elderix.b.a.a.a_2() {
            public void a(com.elderix.b.a.a animation) {
            }

            public void b(com.elderix.b.a.a animation) {
                fromView.setVisibility(4);
            }

            public void c(com.elderix.b.a.a animation) {
            }

            public void d(com.elderix.b.a.a animation) {
            }
        }).a();
        com.elderix.b.c.b.a(toView).h(1.0F).a(this.transitionTime).a(new com.elderix.b.a.a.a_2() {
            public void a(com.elderix.b.a.a animation) {
                toView.setVisibility(0);
            }

            public void b(com.elderix.b.a.a animation) {
            }

            public void c(com.elderix.b.a.a animation) {
            }

            public void d(com.elderix.b.a.a animation) {
            }
        }).a();
    }

    protected boolean advanceTimer(long tickTime) {
        if(this.lastTickTime == -1L) {
            this.lastTickTime = tickTime;
        } else {
            // Example with the defaults and 100 ms ticks: elapsed passes 3000 at 3100, so the view
            // switches and elapsed becomes -500. The next switch comes about 3600 ms later, the
            // display time plus the transition.
            this.elapsedTime += tickTime - this.lastTickTime;
            this.lastTickTime = tickTime;
            if(this.elapsedTime > this.displayTime) {
                int oldIndex = this.currentIndex;
                // Wraps to 0 after the last image; with three images, index 2 goes to 0.
                this.currentIndex = (this.currentIndex + 1) % this.childViews.size();
                this.crossFade(oldIndex, this.currentIndex);
                this.elapsedTime = -this.transitionTime;
            }
        }

        // Always true, so callers keep reposting the tick; the loop ends only through
        // removeCallbacks or an exception.
        return true;
    }

    @Override
    public boolean onShow() {
        if(!super.onShow()) {
            return false;
        } else {
            // Resetting both fields makes this advanceTimer call only record the start time, so
            // each show gets a full displayTime before the first switch.
            this.lastTickTime = -1L;
            this.elapsedTime = 0L;
            if(this.advanceTimer(System.currentTimeMillis()) && this.handler != null) {
                // Removing before posting prevents a second loop if a tick was already queued.
                this.handler.removeCallbacks(this.tickRunnable);
                this.handler.postDelayed(this.tickRunnable, 100L);
            }

            return true;
        }
    }

    @Override
    public boolean onHide() {
        if(!super.onHide()) {
            return false;
        } else {
            if(this.handler != null) {
                // Pending ticks are dropped so no cross-fade starts while hidden; the clock is
                // reset on the next onShow.
                this.handler.removeCallbacks(this.tickRunnable);
            }

            return true;
        }
    }

    public static class Factory implements CardFactory {
        public Factory() {
        }

        @Override
        public AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback clickCallback) {
            return new RotatingImageCard(context, adContext, adModel, clickCallback);
        }
    }
}
