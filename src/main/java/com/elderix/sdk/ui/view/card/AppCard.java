/*
 * Builds an app-promotion card with a full-width IMAGE1 banner on top. Below the banner sits a
 * fixed-height pressable panel with the app name and a two-line description, and the card also
 * gets shadows and an optional close button. onLayoutCreated creates the views once and sizes them
 * through the create*LayoutParams helpers. onResize calls the same helpers again, so every size is
 * recomputed from cardWidth and the scaled config dimensions. getDefaultHeight reports the image
 * height scaled to the card width plus the panel height, and stores the sum in extraHeight.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AppCard extends CardLayout {
  public AppCard( Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
    super( context, adContext, adModel, cardCallback );
  }
  
  /**
   * The banner spans the whole card width, takes its height from calcImageHeight for IMAGE1, and
   * is offset from the top by borderSize.
   */
  private RelativeLayout.LayoutParams createImageLayoutParams() {
    RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams( cardWidth, calcImageHeight( AdComponentType.IMAGE1 ) );
    imageLP.addRule( RelativeLayout.CENTER_HORIZONTAL );
    imageLP.topMargin = borderSize;
    
    return imageLP;
  }
  
  /**
   * The panel height is a config value scaled with scaleToCard. BELOW 100 anchors the panel under
   * the banner, which is given id 100 in onLayoutCreated, so the two ids must stay in step.
   */
  private RelativeLayout.LayoutParams createCardLayoutParams() {
    RelativeLayout.LayoutParams cardLP = new RelativeLayout.LayoutParams( cardWidth,
        scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_APPCARD_CARD_HEIGHT )) );
    cardLP.addRule( RelativeLayout.CENTER_HORIZONTAL );
    cardLP.addRule( RelativeLayout.BELOW, 100 );
    return cardLP;
  }
  
  /**
   * Centres the text column vertically in the panel and indents it by the scaled app-name left
   * margin.
   */
  private RelativeLayout.LayoutParams createTitleLayoutParams() {
    RelativeLayout.LayoutParams   titleViewLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
    titleViewLayoutParams.addRule( RelativeLayout.CENTER_VERTICAL );
    titleViewLayoutParams.leftMargin = scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN ));
    return titleViewLayoutParams;
  }
  
  /**
   * A fixed scaled width keeps the text column from growing with its content, while the height
   * follows the text.
   */
  private LinearLayout.LayoutParams createTextLayoutParams() {
    return new LinearLayout.LayoutParams( scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_APPCARD_TEXT_AREA_WIDTH )), LinearLayout.LayoutParams.WRAP_CONTENT );
  }
  
  @Override
  protected void onLayoutCreated( RelativeLayout container ) {
    super.onLayoutCreated( container );
    
    imageView = new ImageView( context );
    // Id 100 is the anchor that createCardLayoutParams and createCloseButton refer to.
    imageView.setId( 100 );
    imageView.setBackgroundColor( Color.WHITE );
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageView.setLayoutParams( createImageLayoutParams() );
    imageView.setOnClickListener( clickListener );
    loadImage( AdComponentType.IMAGE1, imageView );
    
    contentLayout = new RelativeLayout( context );
    contentLayout.setId( 5000 );
    contentLayout.setLayoutParams( createCardLayoutParams() );
    // The touch listener below swaps this background between the normal image and the pressed
    // image.
    contentLayout.setBackgroundDrawable( ResourceLoader.load( "btn_download_nm.jpg" ) );
    contentLayout.setOnClickListener( clickListener );
    // onTouch returns true for every event, so the view's own click handling never sees the touch.
    // That is why the listener restores the normal background on UP or CANCEL and calls
    // clickListener itself.
    contentLayout.setOnTouchListener( new View.OnTouchListener() {
      @Override
      public boolean onTouch( View v, MotionEvent event ) {
        switch( event.getAction() ) {
        case MotionEvent.ACTION_DOWN:
          ((RelativeLayout)v).setBackgroundDrawable( ResourceLoader.load( "btn_download_at.jpg" ) );
          break;
        
        case MotionEvent.ACTION_UP:
          ((RelativeLayout)v).setBackgroundDrawable( ResourceLoader.load( "btn_download_nm.jpg" ) );
          // The click fires only when the finger lifts inside the panel. For example, an UP at x =
          // -5 or at x = width only restores the background.
          if ( event.getX() >= 0 && event.getY() >= 0 && event.getX() < v.getWidth() && event.getY() < v.getHeight() ) {
            clickListener.onClick( v );
          }
          break;
          
        case MotionEvent.ACTION_CANCEL:
          ((RelativeLayout)v).setBackgroundDrawable( ResourceLoader.load( "btn_download_nm.jpg" ) );
          break;
        }
        
        return true; 
      }
    } );
    
    footerLayout = new LinearLayout( context );
    footerLayout.setOrientation( LinearLayout.VERTICAL );
    footerLayout.setLayoutParams( createTitleLayoutParams() );
    
    subtitleView = new TextView( context );
    subtitleView.setId(101);
    subtitleView.setSingleLine( true );
    subtitleView.setTextColor( Color.BLACK );
    // Text sizes are scaled config pixels applied as raw px, so they follow the card scale rather
    // than the user's font setting.
    subtitleView.setTextSize( TypedValue.COMPLEX_UNIT_PX, 
        scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE )) );
    subtitleView.setLayoutParams(createTextLayoutParams() );
  
    TextAsset t = (TextAsset)adModel.getAsset( AdComponentType.APP_NAME );
    subtitleView.setText( t.getText() );
    
    descriptionView = new TextView( context );
    descriptionView.setMaxLines( 2 );
    descriptionView.setTextColor( GREY_TEXT_COLOR );
    descriptionView.setTextSize( TypedValue.COMPLEX_UNIT_PX, 
        scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE )) );
    t = (TextAsset)adModel.getAsset( AdComponentType.APP_DESCRIPTION );
    descriptionView.setText( t.getText() );
    
    footerLayout.addView( subtitleView );
    footerLayout.addView( descriptionView );
    contentLayout.addView( footerLayout );
    
    // The image and panel are added before the shadows and close button, so those are drawn above
    // them.
    ViewUtils.addViews( container, new View[] { imageView, contentLayout } );
    addShadows( container );
    
    // The close button is added only when it is not hidden, and only if createCloseButton returns
    // one.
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
    
    // A zero width would make the ratio below divide by zero, so the card reports no height
    // instead.
    if ( width == 0 ) {
      return 0;
    }
    
    // For example, card width 600 and image 300x200 give a ratio of 2 and an image part of 400,
    // plus the scaled panel height; the int cast truncates.
    float ratio = (float)(cardWidth) / (float)(width);
    extraHeight = (int)((float)height * ratio) + scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_APPCARD_CARD_HEIGHT ));
    
    return extraHeight;
  }
  
  @Override 
  protected void onResize(int width) {
    // Each size is rebuilt after the base resize. descriptionView keeps the default params it got
    // when added to the footer, so only its text size is reset.
    super.onResize( width );
    
    imageView.setLayoutParams( createImageLayoutParams() );
    contentLayout.setLayoutParams( createCardLayoutParams() );
    footerLayout.setLayoutParams(createTitleLayoutParams() );
    subtitleView.setTextSize( TypedValue.COMPLEX_UNIT_PX,
        scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE )) );
    subtitleView.setLayoutParams( createTextLayoutParams() );
    descriptionView.setTextSize( TypedValue.COMPLEX_UNIT_PX,
        scaleToCard(config.getDimension( CardConfigKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE )) );
  }
  
  /**
   * Each create call builds a new AppCard from the given context, model and callback.
   */
  public static class Factory implements CardFactory{
    @Override
    public AdView create( Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
      return new AppCard( context, adContext, adModel, cardCallback );
    }
  }
}
