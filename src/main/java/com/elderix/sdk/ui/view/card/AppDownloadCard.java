/*
 * Extends the rotating image card with a tappable download strip under the image area. The strip
 * holds the app name and a two-line grey description, taken from the ad's APP_NAME and
 * APP_DESCRIPTION text assets. setupLayout lets the parent build the rotating images first, then
 * adds the strip below the parent's view with id 100. All sizes come from card config values
 * passed through scaleToCard. onResize recomputes every size-dependent layout param and text size,
 * and getDefaultHeight adds the strip height to the scaled image height.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.store.config.CardConfigKey;
import com.elderix.sdk.util.TextViewHelper;

public class AppDownloadCard extends RotatingImageCard {
    /**
     * Grey used for the description text; the app name is drawn in black.
     */
    private static final int DESCRIPTION_COLOR = Color.parseColor("#999999");

    public AppDownloadCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback clickCallback) {
        super(context, adContext, adModel, clickCallback);
    }

    private RelativeLayout.LayoutParams createCardLayoutParams() {
        // Width follows cardWidth and height is the configured strip height scaled to the card.
        // Rule 3 is RelativeLayout.BELOW the view with id 100, which the parent created as the
        // image background, and rule 14 is CENTER_HORIZONTAL.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_APPCARD_CARD_HEIGHT)));
        params.addRule(3, 100);
        params.addRule(14);
        return params;
    }

    private RelativeLayout.LayoutParams createAppNameLayoutParams() {
        // Both dimensions are WRAP_CONTENT (-2), and rule 15 (CENTER_VERTICAL) centers the text
        // column inside the strip, shifted right by the scaled left margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(15);
        params.leftMargin = this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN));
        return params;
    }

    private LinearLayout.LayoutParams createTextLayoutParams() {
        // A fixed scaled width with WRAP_CONTENT height makes long names wrap inside the text area
        // instead of widening the column.
        return new LinearLayout.LayoutParams(this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_APPCARD_TEXT_AREA_WIDTH)), -2);
    }

    @Override
    public void setupLayout(int width) {
        // The parent must run first, because it creates the container and the id 100 background
        // view that the strip's BELOW rule refers to.
        super.setupLayout(width);
        this.addImageViews(this.container);
    }

    private void addImageViews(RelativeLayout layout) {
        this.contentLayout = new RelativeLayout(this.context);
        this.contentLayout.setId(5000);
        this.contentLayout.setLayoutParams(this.createCardLayoutParams());
        this.contentLayout.setBackgroundDrawable(this.resourceLoader.getDrawable("btn_download_nm.jpg"));
        // This listener is reached only through the explicit call on ACTION_UP below. The touch
        // listener returns true for every event, so the view's own click handling never runs.
        this.contentLayout.setOnClickListener(this.clickListener);
        this.contentLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    // ACTION_DOWN (0) swaps in the pressed background.
                    case 0:
                        ((RelativeLayout)v).setBackgroundDrawable(AppDownloadCard.this.resourceLoader.getDrawable("btn_download_at.jpg"));
                        break;
                    // ACTION_UP restores the normal background and fires the click only when the
                    // finger is still inside the view.
                    case 1:
                        ((RelativeLayout)v).setBackgroundDrawable(AppDownloadCard.this.resourceLoader.getDrawable("btn_download_nm.jpg"));
                        if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
                            AppDownloadCard.this.clickListener.onClick(v);
                        }
                        break;
                    // ACTION_MOVE (2) and any unlisted action leave the background as it is.
                    case 2:
                    default:
                        break;
                    // ACTION_CANCEL (3) restores the normal background without firing a click.
                    case 3:
                        ((RelativeLayout)v).setBackgroundDrawable(AppDownloadCard.this.resourceLoader.getDrawable("btn_download_nm.jpg"));
                }

                // Returning true for every action keeps the rest of the gesture coming to this
                // listener, which is what lets the UP and CANCEL cases run.
                return true;
            }
        });
        this.footerLayout = new LinearLayout(this.context);
        // Orientation 1 is VERTICAL, stacking the name above the description.
        this.footerLayout.setOrientation(1);
        this.footerLayout.setLayoutParams(this.createAppNameLayoutParams());
        this.subtitleView = new TextView(this.context);
        TextAsset textAsset = (TextAsset)this.adModel.getAsset(AdComponentType.APP_NAME);
        // -16777216 is opaque black (Color.BLACK); the remaining arguments are passed to
        // TextViewHelper as they stand.
        TextViewHelper.configure(this.subtitleView, 101, textAsset.getText(), this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE)), -16777216, true, false, 0);
        this.subtitleView.setLayoutParams(this.createTextLayoutParams());
        this.descriptionView = new TextView(this.context);
        this.descriptionView.setMaxLines(2);
        this.descriptionView.setTextColor(DESCRIPTION_COLOR);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled config value is used as raw pixels.
        this.descriptionView.setTextSize(0, (float)this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE)));
        TextAsset appDescription = (TextAsset)this.adModel.getAsset(AdComponentType.APP_DESCRIPTION);
        this.descriptionView.setText(appDescription.getText());
        this.footerLayout.addView(this.subtitleView);
        this.footerLayout.addView(this.descriptionView);
        this.contentLayout.addView(this.footerLayout);
        layout.addView(this.contentLayout);
        this.addShadows((ViewGroup)layout);
    }

    @Override
    public int getDefaultHeight() {
        ImageAsset imageAsset = (ImageAsset)this.adModel.getAsset(AdComponentType.IMAGE1);
        int assetWidth = imageAsset.getWidth();
        int assetHeight = imageAsset.getHeight();
        // Uses the parent's scaling plus the scaled strip height, and stores the sum in
        // extraHeight. For example, a 600x300 image on a 720 px card with a 100 px scaled strip
        // gives 360+100=460. Only a zero width returns 0, and then extraHeight is left untouched.
        return assetWidth == 0?0:(this.extraHeight = (int)((float)assetHeight * ((float)this.cardWidth / (float)assetWidth)) + this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_APPCARD_CARD_HEIGHT)));
    }

    @Override
    protected void onResize(int width) {
        super.onResize(width);
        // The parent has already resized the images. Each param here is rebuilt from the current
        // cardWidth and scaled config values, the same way addImageViews built them.
        this.contentLayout.setLayoutParams(this.createCardLayoutParams());
        this.footerLayout.setLayoutParams(this.createAppNameLayoutParams());
        this.subtitleView.setTextSize(0, (float)this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE)));
        this.subtitleView.setLayoutParams(this.createTextLayoutParams());
        this.descriptionView.setTextSize(0, (float)this.scaleToCard(this.cardConfig.getInt(CardConfigKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE)));
    }

    /**
     * CardFactory callers use this to get the card type; each create call returns a new instance.
     */
    public static class Factory implements CardFactory {
        public Factory() {
        }

        @Override
        public AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback clickCallback) {
            return new AppDownloadCard(context, adContext, adModel, clickCallback);
        }
    }
}
