/*
 * An ImageCard drawn at a fixed poster width taken from config, with no border and no shadows.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.ViewGroup;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.store.config.CardConfigKey;

public class PosterCard2 extends ImageCard {
  public PosterCard2( Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
    super( context, adContext, adModel, cardCallback );

    // Replaces the width set by the base constructor with the raw config value, which is not
    // passed through scaleToCard.
    cardWidth = config.getDimension( CardConfigKey.CARD_POSTER_BD_W );
  }
  
  @Override
  protected int getContentHeight() {
    // Zeroes borderSize as a side effect, so image params built afterwards get no top margin. The
    // height is just extraHeight as last set by getDefaultHeight.
    borderSize = 0;
    return extraHeight;
  }
  
  // poster cards are drawn without shadows
  @Override
  protected void addShadows( ViewGroup container ) {
    
  }
  
  /**
   * Each create call returns a new PosterCard2.
   */
  public static class Factory implements CardFactory{
    @Override
    public AdView create( Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
      return new PosterCard2( context, adContext, adModel, cardCallback );
    }
  }
}
