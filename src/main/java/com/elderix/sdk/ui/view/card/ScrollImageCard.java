/*
 * An animation card whose width comes from the CARD_BD_W config value and whose step distance is
 * one full card width.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.store.config.CardConfigKey;

public class ScrollImageCard extends AnimationCard {
    public ScrollImageCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback clickCallback) {
        super(context, adContext, adModel, clickCallback);
        // Replaces the width set during the parent constructor with the configured value.
        this.cardWidth = this.cardConfig.getInt(CardConfigKey.CARD_BD_W);
    }

    @Override
    protected int getStepDistance() {
        // One step covers the whole card width; for example, a 720 px card moves 720 px per step.
        return this.cardWidth;
    }

    @Override
    protected float getStepInterval() {
        return (float) this.currentIndex + this.lastTickTime;
    }

    public static class Factory implements CardFactory {
        public Factory() {
        }

        @Override
        public AdView create(Context context, AdContext adContext, AdModel adModel, CardCallback clickCallback) {
            return new ScrollImageCard(context, adContext, adModel, clickCallback);
        }
    }
}
