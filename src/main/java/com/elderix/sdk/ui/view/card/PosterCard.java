/*
 * A rotating image card with its own width, read from the CARD_POSTER_BD_W config value. Its
 * images sit directly under the border with no extra top padding, and its content height is the
 * image height last computed by getDefaultHeight.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.store.config.CardConfigKey;

public class PosterCard extends RotatingImageCard {
    public PosterCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback clickCallback) {
        super(context, adContext, adModel, clickCallback);
        // Replaces the width set during the parent constructor; only layout calls made after
        // construction see this value.
        this.cardWidth = this.cardConfig.getInt(CardConfigKey.CARD_POSTER_BD_W);
    }

    @Override
    protected int getContentHeight() {
        // extraHeight is filled in by the inherited getDefaultHeight, so this returns whatever
        // that call last stored.
        return this.extraHeight;
    }

    @Override
    protected RelativeLayout.LayoutParams getImageLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.calcImageHeight(AdComponentType.IMAGE1));
        params.addRule(10);
        params.addRule(14);
        // Uses only the border size, whereas the parent also adds CARD_T_BTM_PD when hasBorder is
        // set.
        params.topMargin = this.borderSize;
        return params;
    }

    public static class Factory implements CardFactory {
        public Factory() {
        }

        @Override
        public AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback clickCallback) {
            return new PosterCard(context, adContext, adModel, clickCallback);
        }
    }
}
