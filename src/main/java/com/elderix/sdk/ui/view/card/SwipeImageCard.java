/*
 * An animation card with the same step rules as the brand swipe card but no brand strip. Its width
 * comes from the CARD_BD_W config value.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.store.config.CardConfigKey;

public class SwipeImageCard extends AnimationCard {
    public SwipeImageCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback clickCallback) {
        super(context, adContext, adModel, clickCallback);
        this.cardWidth = this.cardConfig.getInt(CardConfigKey.CARD_BD_W);
    }

    @Override
    protected int getStepDistance() {
        // For example, total width 720 and elapsedTime 30 give round(720*30/720/60)=round(0.5)=1,
        // while elapsedTime 10 gives round(0.17)=0.
        int stepPixels = Math.round((float)this.getTotalWidth() * (float)this.elapsedTime / 720.0F / 60.0F);
        if(stepPixels == 0) {
            // A zero step becomes -1 when elapsedTime is negative and 1 otherwise, so movement
            // never stalls.
            stepPixels = this.elapsedTime < 0L?-1:1;
        }

        return stepPixels;
    }

    @Override
    protected float getStepInterval() {
        return 16.666668F;
    }

    public static class Factory implements CardFactory {
        public Factory() {
        }

        @Override
        public AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback clickCallback) {
            return new SwipeImageCard(context, adContext, adModel, clickCallback);
        }
    }
}
