/*
 * An animation card with per-frame step sizes. When the ad has a BRANDCARD asset, it adds a dark
 * grey brand image strip below the view with id 6000, aligned to that view's left edge. A tap on
 * the brand image goes to onItemClick as position 0. The step distance scales with the total width
 * and the elapsed time. onResize rebuilds the strip's sizes only when the strip exists.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.store.config.CardConfigKey;

public class SwipeBrandCard extends AnimationCard {
    private AnimationCard.AssetImageView brandImageView;
    private RelativeLayout brandContainer;

    public SwipeBrandCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback clickCallback) {
        super(context, adContext, adModel, clickCallback);
        this.cardWidth = this.cardConfig.getInt(CardConfigKey.CARD_BD_W);
    }

    private RelativeLayout.LayoutParams createBrandLayoutParams() {
        // The container is one pixel taller than the bottom-aligned image, so a one-pixel line of
        // its grey shows above the image. Rule 3 is BELOW and rule 5 is ALIGN_LEFT of the id 6000
        // view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.scaleToCard(this.cardConfig.getInt(CardConfigKey.CARD_ANIMATION_SWIPE_BRANDCARD_HEIGHT)) + 1);
        params.addRule(3, 6000);
        params.addRule(5, 6000);
        return params;
    }

    private RelativeLayout.LayoutParams createBrandImageLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.scaleToCard(this.cardConfig.getInt(CardConfigKey.CARD_ANIMATION_SWIPE_BRANDCARD_HEIGHT)));
        // Rule 12 is ALIGN_PARENT_BOTTOM.
        params.addRule(12);
        return params;
    }

    @Override
    protected void addImageViews(RelativeLayout layout) {
        super.addImageViews(layout);
        if(this.adModel.hasAsset(AdComponentType.BRANDCARD)) {
            this.brandContainer = new RelativeLayout(context);
            this.brandContainer.setLayoutParams(this.createBrandLayoutParams());
            this.brandContainer.setBackgroundColor(Color.parseColor("#4d4d4d"));
            Asset brandImage = this.adModel.getAsset(AdComponentType.BRANDCARD);
            // Built from the ad id and the asset's type name and URL.
            this.brandImageView = new AnimationCard.AssetImageView(this.context, this.adModel.getAdId(), brandImage.getTypeName(), brandImage.getUrl());
            this.brandImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.brandImageView.setLayoutParams(this.createBrandImageLayoutParams());
            this.brandImageView.setBackgroundColor(Color.parseColor("#4d4d4d"));
            this.brandImageView.setId(2000);
            this.brandImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Routes the brand tap into the card's item click handling with a null parent,
                    // position 0 and id 0.
                    SwipeBrandCard.this.onItemClick(null, v, 0, 0L);
                }
            });
            // The component type is looked up from the asset's own type name rather than the
            // BRANDCARD key used above.
            this.bindImage(AdComponentType.fromName(brandImage.getTypeName()), this.brandImageView);
            this.brandContainer.addView(this.brandImageView);
            layout.addView(this.brandContainer);
        }

    }

    @Override
    protected int getStepDistance() {
        // Scales with total width and elapsed time; for example, total width 1440 and elapsedTime
        // 60 give round(1440*60/720/60)=2.
        int stepPixels = Math.round((float)this.getTotalWidth() * (float)this.elapsedTime / 720.0F / 60.0F);
        if(stepPixels == 0) {
            // A result of 0 becomes one pixel in the direction of elapsedTime's sign, so each step
            // moves at least one pixel.
            stepPixels = this.elapsedTime < 0L?-1:1;
        }

        return stepPixels;
    }

    @Override
    protected float getStepInterval() {
        // A constant interval that does not depend on the card's state.
        return 16.666668F;
    }

    @Override
    protected void onResize(int width) {
        super.onResize(width);
        // The brand strip only exists when the ad carries a brand card asset
        if(this.brandContainer != null) {
            this.brandContainer.setLayoutParams(this.createBrandLayoutParams());
            this.brandImageView.setLayoutParams(this.createBrandImageLayoutParams());
        }
    }

    public static class Factory implements CardFactory {
        public Factory() {
        }

        @Override
        public AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback clickCallback) {
            return new SwipeBrandCard(context, adContext, adModel, clickCallback);
        }
    }
}
