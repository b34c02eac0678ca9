/*
 * Shows a two-column slideshow card. The left half cycles through whichever of IMAGE1 to IMAGE3
 * the ad has, cross-fading between them, while MAIN_IMAGE stays fixed on the right half.
 * setupLayout builds the views after the base layout. start seeds the timer and posts a Runnable
 * on rootView that calls advance every 100 ms, and stop removes it. advance sums wall-clock time
 * and switches slides once displayTime is exceeded; the display and transition times default to
 * 3000 and 500 ms unless the ad's effect params override them.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.effect.EffectParam;
import com.elderix.sdk.store.config.CardConfigKey;
import com.elderix.sdk.ui.view.CloseButton;

import java.util.ArrayList;

public class SlideshowCard extends CardLayout {
  /**
   * The array order is the slide order. Missing types are skipped, so childViews indices do not
   * map one to one onto these entries.
   */
  private static final AdComponentType[] SLIDE_TYPES = new AdComponentType[] {
    AdComponentType.IMAGE1,
    AdComponentType.IMAGE2,
    AdComponentType.IMAGE3,
  };
  
  /**
   * Stays -1 until populateLayout shows the first slide; after that it is an index into
   * childViews.
   */
  protected int        currentIndex = -1;
  /**
   * -1 means the next advance only records the time instead of adding a delta.
   */
  protected long       lastTickTime = -1;
  /**
   * Milliseconds accumulated toward displayTime since the last switch.
   */
  protected long       elapsedTime = 0;
  /**
   * Both times are in milliseconds, since they are compared against differences of
   * System.currentTimeMillis.
   */
  protected long       displayTime = 3000;
  protected long       transitionTime = 500;
  
  private RelativeLayout slideContainer = null;
  private ImageView      mainImageView = null;
  
  /**
   * Re-posts itself every 100 ms while rootView exists. advance returns true every time, so the
   * chain ends only when stop removes the callback or rootView is null.
   */
  private Runnable       ticker = new Runnable() {
    @Override
    public void run() {
      if ( advance( System.currentTimeMillis() ) && 
          rootView != null ) {
        
        rootView.postDelayed( ticker, 100 );
      }
    }
  };
  
  public SlideshowCard(
      Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
    super( context, adContext, adModel, cardCallback );
    
    // Effect params replace the default times when they are present.
    if ( this.adModel.hasParam( EffectParam.TRANSITION_TIME ) ) {
      transitionTime = (long)this.adModel.getParam( EffectParam.TRANSITION_TIME );
    }
    if ( this.adModel.hasParam( EffectParam.DISPLAY_TIME ) ) {
      displayTime = (long)this.adModel.getParam( EffectParam.DISPLAY_TIME );
    }
  }
  
  /**
   * Slides get half the card width. For example, card 600 and IMAGE1 400x200 give a scale of
   * 300/400 = 0.75 and a height of 150. cardWidth / 2 is integer division, so an odd width loses a
   * pixel.
   */
  private int computeSlideHeight() {
    ImageAsset image = (ImageAsset)adModel.getAsset( AdComponentType.IMAGE1 );
    float      scale = (float)(cardWidth / 2) / image.getWidth();
    
    return (int)Math.floor((float)image.getHeight() * scale);
  }
  
  private RelativeLayout.LayoutParams createMainLayoutParams() {
    int width = cardWidth;
    int height = computeSlideHeight();
    RelativeLayout.LayoutParams container = new RelativeLayout.LayoutParams( width, height );
    container.addRule( RelativeLayout.CENTER_HORIZONTAL );
    // The extra top padding is a raw config value and is added only when hasBorder is set.
    container.topMargin = borderSize + (hasBorder ? config.getDimension( CardConfigKey.CARD_T_BTM_PD ) : 0);
    
    return container;
  }
  
  /**
   * Every slide gets these same left-half params, so slides lie on top of each other and only
   * visibility decides which one shows.
   */
  private RelativeLayout.LayoutParams createLeftLayoutParams() {
    RelativeLayout.LayoutParams   container = new RelativeLayout.LayoutParams( cardWidth / 2,
        RelativeLayout.LayoutParams.MATCH_PARENT );
    container.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
    
    return container;
  }
  
  /**
   * The right half holds MAIN_IMAGE.
   */
  private RelativeLayout.LayoutParams createRightLayoutParams() {
    RelativeLayout.LayoutParams   container = new RelativeLayout.LayoutParams( cardWidth / 2,
        RelativeLayout.LayoutParams.MATCH_PARENT );
    container.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
    
    return container;
  }
  
  @Override
  public void setupLayout(int width) {
    // The slide views are built here, after the base layout, into the container field.
    super.setupLayout(width);
    populateLayout(container);
  }
  
  private void populateLayout(RelativeLayout container) {
    slideContainer = new RelativeLayout( context );
    slideContainer.setLayoutParams( createMainLayoutParams() );
    // Id 100 is the value passed to createCloseButton below.
    slideContainer.setId( 100 );
    container.addView( slideContainer );
    addShadows((ViewGroup)container);
    
    // childViews is replaced on each call, so it holds only the slides built here, in SLIDE_TYPES
    // order.
    childViews = new ArrayList<View>();
    for ( AdComponentType type : SLIDE_TYPES ) {
      if ( adModel.hasAsset( type ) ) {
        ImageView view = new ImageView( context );
        view.setScaleType( ImageView.ScaleType.FIT_START );
        view.setLayoutParams( createLeftLayoutParams() );
        view.setOnClickListener( clickListener );
        com.elderix.b.c.a_2.a( view, 0.0f );
        // Every slide starts hidden; only the first is made visible after the loop.
        view.setVisibility( View.INVISIBLE );
        loadImage( type, view );
        
        childViews.add( view );
        slideContainer.addView( view );
      }
    }
    
    mainImageView = new ImageView( context );
    mainImageView.setScaleType(ImageView.ScaleType.FIT_START);
    mainImageView.setLayoutParams( createRightLayoutParams() );
    mainImageView.setOnClickListener( clickListener );
    loadImage( AdComponentType.MAIN_IMAGE, mainImageView );
    slideContainer.addView( mainImageView );
    
    // Makes the next advance restart timing from its own tick.
    lastTickTime = -1;
    // With no slide assets, currentIndex keeps its previous value and no slide is shown.
    if ( childViews.size() > 0 ) {
      currentIndex = 0;
      final View view = childViews.get( currentIndex );
      
      view.setVisibility( View.VISIBLE );
      com.elderix.b.c.a_2.a( view, 1.0f );
    }
    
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
    
    // A zero-width IMAGE1 gives no height and skips the division.
    if ( width == 0 ) {
      return 0;
    }
    
    // Same half-width scaling as computeSlideHeight, e.g. card 600, image 400x200 gives 150.
    float ratio = (float)(cardWidth / 2) / (float)(width);
    extraHeight = (int)Math.floor( (float)(height) * ratio );
    
    return extraHeight;
  }
  
  /**
   * Both views animate over transitionTime. v0 is hidden from its listener's b callback and v1 is
   * made visible from its listener's a callback; the other callbacks do nothing.
   */
  private void crossFade(final int fromIdx, final int toIdx) {
    final View v0 = childViews.get( fromIdx );
    final View v1 = childViews.get( toIdx );
    
    com.elderix.b.c.b.a( v0 )
      .h( 0.0f )
      .a( transitionTime )
      .a( new com.elderix.b.a.a.a_2() {
        @Override
        public void a(com.elderix.b.a.a animation) {}
        
        @Override
        public void b(com.elderix.b.a.a animation) {
          v0.setVisibility( View.INVISIBLE );
        }
        
        @Override
        public void c(com.elderix.b.a.a animation) {}

        @Override
        public void d(com.elderix.b.a.a animation) {}
      })
      .a();
    
    com.elderix.b.c.b.a( v1 )
      .h( 1.0f )
      .a( transitionTime )
      .a( new com.elderix.b.a.a.a_2() {
        @Override
        public void a(com.elderix.b.a.a animation) {
          v1.setVisibility( View.VISIBLE );
        }
        
        @Override
        public void b(com.elderix.b.a.a animation) {}
        
        @Override
        public void c(com.elderix.b.a.a animation) {}

        @Override
        public void d(com.elderix.b.a.a animation) {}
      })
      .a();
  }
  
  protected boolean advance( long tick ) {
    // The first tick after a reset only stores the time, so any time before start is not counted.
    if ( lastTickTime == -1 ) {
      lastTickTime = tick;
    } else {
      elapsedTime += (tick - lastTickTime);
      lastTickTime = tick;
      if ( elapsedTime > displayTime ) {
        int   fromIdx = currentIndex;
        
        // The index wraps around; for example, with three slides index 2 goes to 0.
        currentIndex = (currentIndex + 1) % childViews.size();
        crossFade( fromIdx, currentIndex );
        
        // the fade itself counts toward the next display period
        elapsedTime = -transitionTime;
      }
    }
    
    return true;
  }
  
  @Override
  public boolean start() {
    // The slideshow does nothing further if the base start fails.
    if ( !super.start() ) {
      return false;
    }
    
    // Resets timing so the first advance just records the current time.
    lastTickTime = -1;
    elapsedTime = 0;

    if ( advance( System.currentTimeMillis() ) && rootView != null ) {
      // Any pending ticker is removed first, so repeated start calls leave only one 100 ms chain.
      rootView.removeCallbacks( ticker );
      rootView.postDelayed( ticker, 100 );
    }
    
    return true;
  }
  
  @Override
  public boolean stop() {
    if ( !super.stop() ) {
      return false;
    }
    
    // Removing the callback ends the ticker chain; the shown slide and currentIndex stay as they
    // are.
    if ( rootView != null ) {
      rootView.removeCallbacks( ticker );
    }
    return true;
  }
  
  @Override
  protected void onResize(int width) {
    // Rebuilds the slide container and both columns from the current cardWidth after the base
    // resize.
    super.onResize( width );
    
    slideContainer.setLayoutParams( createMainLayoutParams() );
    for ( View view : childViews ) {
      ((ImageView)view).setLayoutParams( createLeftLayoutParams() );
    }
    mainImageView.setLayoutParams( createRightLayoutParams() );
  }
  
  /**
   * Each create call returns a new SlideshowCard.
   */
  public static class Factory implements CardFactory{
    @Override
    public AdView create( Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback ) {
      return new SlideshowCard( context, adContext, adModel, cardCallback );
    }
  }
};
