/*
 * Shows a single IMAGE1 picture across the full card width, with shadows and an optional close
 * button. onLayoutCreated adds the image once, onResize rebuilds its layout params, and
 * getDefaultHeight reports the image height scaled to the card width. PosterCard2 extends this
 * card.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.ui.view.CloseButton;

public class ImageCard extends CardLayout {
  public ImageCard( Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
    super( context, adContext, adModel, cardCallback );
  }
  
  /**
   * The top margin reads borderSize at call time, so a changed border takes effect on the next
   * layout or resize.
   */
  protected RelativeLayout.LayoutParams createImageLayoutParams() {
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( cardWidth, calcImageHeight( AdComponentType.IMAGE1 ) );
    
    lp.addRule( RelativeLayout.CENTER_HORIZONTAL );
    lp.topMargin = borderSize;
    return lp;
  }
  
  @Override
  protected void onLayoutCreated( RelativeLayout container ) {
    imageView = new ImageView( context );
    imageView.setBackgroundColor( Color.WHITE );
    
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setLayoutParams( createImageLayoutParams() );
    imageView.setOnClickListener( clickListener );
    // Id 100 is the value passed to createCloseButton below.
    imageView.setId( 100 );
    loadImage( AdComponentType.IMAGE1, imageView );
    container.addView( imageView );

    // Shadows and the close button are added after the image, so they are drawn above it.
    addShadows( container );
    
    if ( !hideCloseButton ) {
      CloseButton v = createCloseButton( false, 100 );
      if ( v != null ) {
        container.addView( v );
      }
    }
  }
  
  @Override
  protected void onResize(int width) {
    super.onResize( width );
    imageView.setLayoutParams( createImageLayoutParams() );
  }
  
  @Override
  public int getDefaultHeight() {
    ImageAsset image = (ImageAsset)adModel.getAsset( AdComponentType.IMAGE1 );
    int width  = image.getWidth();
    int height = image.getHeight();
    
    // This guards the division below; a zero-width image gives no height.
    if ( width == 0 ) {
      return 0;
    }
    
    // Scales IMAGE1 to full card width, e.g. card 600, image 300x200 gives 400; the cast
    // truncates.
    float ratio = (float)(cardWidth) / (float)(width);
    extraHeight = (int)((float)height * ratio);
    
    return extraHeight;
  }
  
  /**
   * Each create call returns a new ImageCard.
   */
  public static class Factory implements CardFactory{
    @Override
    public AdView create( Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
      return new ImageCard( context, adContext, adModel, cardCallback );
    }
  }
}
