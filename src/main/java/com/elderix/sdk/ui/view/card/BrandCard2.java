/*
 * Builds a brand card with a full-width IMAGE1 banner and a fixed-height white panel underneath.
 * The panel carries an icon and up to two lines of INFO text. onLayoutCreated builds the views
 * once through the create*LayoutParams helpers, and onResize calls the same helpers so sizes
 * follow cardWidth and the scaled config. getDefaultHeight gives the scaled banner height plus the
 * panel height and keeps the sum in extraHeight. The banner, panel, icon and text each forward
 * taps to the shared clickListener.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.store.config.CardConfigKey;
import com.elderix.sdk.ui.view.CloseButton;
import com.elderix.sdk.util.ViewUtils;

public class BrandCard2 extends CardLayout {
  public BrandCard2(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
    super( context, adContext, adModel, cardCallback );
  }
  
  private RelativeLayout.LayoutParams createImageLayoutParams() {
    RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams( cardWidth, calcImageHeight( AdComponentType.IMAGE1 ) );
    imageLP.addRule( RelativeLayout.CENTER_HORIZONTAL );
    imageLP.topMargin = borderSize;
    
    return imageLP;
  }
  
  /**
   * The panel height comes from the scaled brand-card config. BELOW 100 places the panel under the
   * banner, whose id is set to 100 in onLayoutCreated.
   */
  private RelativeLayout.LayoutParams createCardLayoutParams() {
    RelativeLayout.LayoutParams cardLP = new RelativeLayout.LayoutParams( cardWidth,
        scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT )) );
    cardLP.addRule( RelativeLayout.CENTER_HORIZONTAL );
    cardLP.addRule( RelativeLayout.BELOW, 100 );
    
    return cardLP;
  }
  
  /**
   * A square icon whose side comes from scaled config, centred vertically and indented from the
   * panel's left edge.
   */
  private RelativeLayout.LayoutParams createIconLayoutParams() {
    int iconSize = scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_BRANDCARD_ICON_SIZE ));
    RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams( iconSize, iconSize );
    iconLP.addRule( RelativeLayout.CENTER_VERTICAL );
    iconLP.leftMargin = scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_BRANDCARD_ICON_LEFT_MARGIN ));
    
    return iconLP;
  }
  
  /**
   * Both the text's left margin and the icon's left margin are measured from the panel edge, so
   * the text margin has to clear the icon for the two not to overlap.
   */
  private RelativeLayout.LayoutParams createTextLayoutParams() {
    RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams( scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_WIDTH )), RelativeLayout.LayoutParams.WRAP_CONTENT );
    textLP.addRule( RelativeLayout.CENTER_VERTICAL );
    textLP.leftMargin = scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_LEFT_MARGIN ));
    
    return textLP;
  }
  
  @Override
  protected void onLayoutCreated( RelativeLayout container ) {
    imageView = new ImageView( context );
    // Id 100 is the anchor used by the panel's BELOW rule and by createCloseButton.
    imageView.setId( 100 );
    imageView.setBackgroundColor( Color.WHITE );
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setLayoutParams( createImageLayoutParams() );
    imageView.setOnClickListener( clickListener );
    loadImage( AdComponentType.IMAGE1, imageView );
    
    contentLayout = new RelativeLayout( context );
    contentLayout.setId( 5000 );
    contentLayout.setLayoutParams( createCardLayoutParams() );
    contentLayout.setOnClickListener( clickListener );
    contentLayout.setBackgroundColor( 0xFFFFFFFF );
    
    iconView = new ImageView( context );
    iconView.setLayoutParams( createIconLayoutParams() );
    iconView.setOnClickListener( clickListener );
    loadImage( AdComponentType.ICON, iconView );
    contentLayout.addView( iconView );
    
    titleView = new TextView( context );
    // The title shows at most two lines, with any overflow cut off by a trailing ellipsis.
    titleView.setMaxLines( 2 );
    titleView.setEllipsize( TextUtils.TruncateAt.END );
    titleView.setTextColor( Color.BLACK );
    // The size is applied in raw pixels, so it follows the card scale rather than the user's font
    // setting.
    titleView.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_SIZE )) );
    titleView.setLayoutParams( createTextLayoutParams() );
    titleView.setOnClickListener( clickListener );
  
    // The INFO asset is read as a TextAsset and shown as the title.
    TextAsset t = (TextAsset)adModel.getAsset( AdComponentType.INFO );
    titleView.setText( t.getText() );
    contentLayout.addView( titleView );
    
    // The banner and panel go in before the shadows and close button, which are therefore drawn on
    // top.
    ViewUtils.addViews( container, new View[] { imageView, contentLayout } );
    addShadows( container );
    
    if ( !hideCloseButton ) {
      CloseButton v = createCloseButton( false, 100 );
      if ( v != null ) {
        container.addView( v );
      }
    }
  }
  
  @Override
  public int getDefaultHeight() {
    ImageAsset image = (ImageAsset)adModel.getAsset( AdComponentType.IMAGE1 );
    int width  = image.getWidth();
    int height = image.getHeight();
    
    // A zero-width image would divide by zero below, so the card reports no height.
    if ( width == 0 ) {
      return 0;
    }
    
    // For example, card 720 and image 360x180 give a ratio of 2 and a banner of 360, plus the
    // scaled panel height; the cast truncates.
    float ratio = (float)(cardWidth) / (float)(width);
    extraHeight = (int)((float)height * ratio) + scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT ));
    
    return extraHeight;
  }
  
  @Override 
  protected void onResize(int width) {
    // After the base resize, every size is rebuilt from the current cardWidth and config.
    super.onResize( width );
    
    imageView.setLayoutParams( createImageLayoutParams() );
    contentLayout.setLayoutParams( createCardLayoutParams() );
    iconView.setLayoutParams( createIconLayoutParams() );
    titleView.setTextSize( TypedValue.COMPLEX_UNIT_PX,
        scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_SIZE )) );
    titleView.setLayoutParams( createTextLayoutParams() );
  }
  
  /**
   * Each create call returns a new BrandCard2.
   */
  public static class Factory implements CardFactory{
    @Override
    public AdView create( Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
      return new BrandCard2( context, adContext, adModel, cardCallback );
    }
  }
}
