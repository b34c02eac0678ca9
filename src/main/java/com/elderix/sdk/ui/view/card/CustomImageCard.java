/*
 * Places one ad-supplied CUSTOMCARD image under the parent's rotating images, at full card width
 * and with the height calcImageHeight computes for that asset. The same params builder serves both
 * setupLayout and onResize. getDefaultHeight adds the custom image height to the scaled
 * first-image height.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;

public class CustomImageCard extends RotatingImageCard {
    public CustomImageCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback clickCallback) {
        super(context, adContext, adModel, clickCallback);
    }

    private RelativeLayout.LayoutParams createCardLayoutParams() {
        // Rule 3 (BELOW) places the image under id 100, the parent's image background, and rule 14
        // centers it horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.getCardHeight());
        params.addRule(3, 100);
        params.addRule(14);
        return params;
    }

    @Override
    public void setupLayout(int width) {
        super.setupLayout(width);
        this.addImageViews(this.container);
    }

    private void addImageViews(RelativeLayout layout) {
        this.customImageView = new ImageView(this.context);
        // Id 5000 is the same id the other strip cards built on the rotating image card give their
        // strip.
        this.customImageView.setId(5000);
        this.customImageView.setLayoutParams(this.createCardLayoutParams());
        this.customImageView.setOnClickListener(this.clickListener);
        this.bindImage(AdComponentType.CUSTOMCARD, this.customImageView);
        layout.addView(this.customImageView);
        this.addShadows((ViewGroup)layout);
    }

    private int getCardHeight() {
        return this.calcImageHeight(AdComponentType.CUSTOMCARD);
    }

    @Override
    public int getDefaultHeight() {
        ImageAsset imageAsset = (ImageAsset)this.adModel.getAsset(AdComponentType.IMAGE1);
        int assetWidth = imageAsset.getWidth();
        int assetHeight = imageAsset.getHeight();
        // Stores and returns the scaled IMAGE1 height plus the CUSTOMCARD height. For example, a
        // 500x250 image on a 1000 px card contributes 500, plus whatever calcImageHeight returns.
        // A zero width returns 0.
        return assetWidth == 0?0:(this.extraHeight = (int)((float)assetHeight * ((float)this.cardWidth / (float)assetWidth)) + this.getCardHeight());
    }

    @Override
    protected void onResize(int width) {
        super.onResize(width);
        this.customImageView.setLayoutParams(this.createCardLayoutParams());
    }

    public static class Factory implements CardFactory {
        public Factory() {
        }

        @Override
        public AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback clickCallback) {
            return new CustomImageCard(context, adContext, adModel, clickCallback);
        }
    }
}
