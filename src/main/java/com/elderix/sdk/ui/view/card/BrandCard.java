/*
 * Adds a white strip below the parent card's rotating image area. The strip shows the ad's ICON
 * image on the left and its INFO text beside it, in black, limited to two lines with an end
 * ellipsis. The parent builds the images first, and the strip is anchored under the parent's id
 * 100 view. Every size goes through scaleToCard on card config values and is rebuilt in onResize.
 * The default height is the image height plus the strip height.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.store.config.CardConfigKey;

public class BrandCard extends RotatingImageCard {
    public BrandCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback clickCallback) {
        super(context, adContext, adModel, clickCallback);
    }

    private RelativeLayout.LayoutParams createCardLayoutParams() {
        // Rule 3 (BELOW) places the strip under the parent's id 100 image background, and rule 14
        // (CENTER_HORIZONTAL) centers it. Height is the configured brand strip height scaled to
        // the card.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT)));
        params.addRule(3, 100);
        params.addRule(14);
        return params;
    }

    private RelativeLayout.LayoutParams createIconLayoutParams() {
        // The icon is a square of the scaled configured size, centered vertically by rule 15.
        int size = this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_BRANDCARD_ICON_SIZE));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(15);
        params.leftMargin = this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_BRANDCARD_ICON_LEFT_MARGIN));
        return params;
    }

    private RelativeLayout.LayoutParams createTextLayoutParams() {
        // A fixed scaled width with WRAP_CONTENT height, so the two-line limit and end ellipsis
        // apply within that width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_WIDTH)), -2);
        params.addRule(15);
        params.leftMargin = this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_LEFT_MARGIN));
        return params;
    }

    @Override
    public void setupLayout(int width) {
        super.setupLayout(width);
        this.addImageViews(this.container);
    }

    private void addImageViews(RelativeLayout layout) {
        this.contentLayout = new RelativeLayout(this.context);
        this.contentLayout.setId(5000);
        this.contentLayout.setLayoutParams(this.createCardLayoutParams());
        this.contentLayout.setOnClickListener(this.clickListener);
        // -1 is Color.WHITE.
        this.contentLayout.setBackgroundColor(-1);
        this.iconView = new ImageView(context);
        this.iconView.setLayoutParams(this.createIconLayoutParams());
        // The icon and the text get the same listener as the strip, so a tap anywhere on the strip
        // is handled the same way.
        this.iconView.setOnClickListener(clickListener);
        bindImage(AdComponentType.ICON, iconView);
        contentLayout.addView(iconView);
        titleView = new TextView(this.context);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(-16777216);
        // Unit 0 is pixels; the scaled int size is passed as the float text size.
        titleView.setTextSize(0, this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_SIZE)));
        titleView.setLayoutParams(this.createTextLayoutParams());
        titleView.setOnClickListener(this.clickListener);
        // The title text comes from the INFO asset, cast to TextAsset.
        TextAsset textAsset = (TextAsset)this.adModel.getAsset(AdComponentType.INFO);
        titleView.setText(textAsset.getText());
        contentLayout.addView(titleView);
        layout.addView(contentLayout);
        this.addShadows((ViewGroup)layout);
    }

    @Override
    public int getDefaultHeight() {
        ImageAsset imageAsset = (ImageAsset)this.adModel.getAsset(AdComponentType.IMAGE1);
        int assetWidth = imageAsset.getWidth();
        int assetHeight = imageAsset.getHeight();
        // Unlike the app download card, a zero height also returns 0. Otherwise the result is
        // stored in extraHeight and returned; for example, a 400x200 image on an 800 px card with
        // an 80 px scaled strip gives 400+80=480.
        return assetWidth == 0 || assetHeight == 0?0:(this.extraHeight = (int)((float)assetHeight * ((float)this.cardWidth / (float)assetWidth)) + this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT)));
    }

    @Override
    protected void onResize(int width) {
        super.onResize(width);
        this.contentLayout.setLayoutParams(this.createCardLayoutParams());
        this.iconView.setLayoutParams(this.createIconLayoutParams());
        // Width, margins and text size are re-read from config and scaled again so the strip
        // follows the new card width.
        this.titleView.setLayoutParams(this.createTextLayoutParams());
        this.titleView.setTextSize(0, (float)this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_SIZE)));
    }

    public static class Factory implements CardFactory {
        public Factory() {
        }

        @Override
        public AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback clickCallback) {
            return new BrandCard(context, adContext, adModel, clickCallback);
        }
    }
}
