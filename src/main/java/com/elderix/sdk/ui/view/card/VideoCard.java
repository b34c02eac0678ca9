/*
 * Builds the plain video ad card. When the ad's effects include an engage area, it adds a plain
 * clickable view over the video, placed and sized from a 720 px reference width. The engage view
 * follows show and hide and is laid out again on resize. computeHeight returns the video height
 * scaled to the card width and keeps it in extraHeight.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.VideoComponent;
import com.elderix.sdk.model.effect.EffectParam;
import com.elderix.sdk.model.effect.EngageAreaInfo;
import com.elderix.sdk.util.ImageLoader;

public class VideoCard extends AdCardView{

	public static class VideoCardFactory implements CardFactory {
		@Override
		public AdView create(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback){
			return new VideoCard(context, adContext, adModel, cardCallback);
		}
	}
	
	/**
	 * Null when the ad has no engage-area effect; show, hide and onResize check for null before
	 * using it.
	 */
	protected View engageArea = null;
	/**
	 * Set by createEngageView and read by createEngageParams, so the params builder may only run
	 * after an engage area was found.
	 */
	protected EngageAreaInfo engageAreaInfo = null; 
	
	public VideoCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
		super(context, adContext, adModel, cardCallback);
	}
	
	protected View createEngageView(){		
		// The local variable shadows the field; callers store the returned view themselves.
		View engageArea = null; 
		if( adModel.getEffects().hasEffect( EffectParam.ENGAGE_AREA ) ){			
			engageAreaInfo = adModel.getEffects().getEngageArea();
			engageArea = new View(context);
			engageArea.setLayoutParams(createEngageParams());
		}
		
		return engageArea;
	}
		
	protected RelativeLayout.LayoutParams createEngageParams(){
		// engage area values are scaled from a 720 px reference width
		float step = cardWidth / 720.0f;
		// Example: with cardWidth 360, step is 0.5, so an engage width of 200 becomes 100 before
		// it goes to scaleToCard; the cast drops any fraction of each product.
		RelativeLayout.LayoutParams engageParams = new RelativeLayout.LayoutParams(scaleToCard((int)(engageAreaInfo.getWidth() * step)), scaleToCard((int)(engageAreaInfo.getHeight() * step)));
		engageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		engageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		engageParams.leftMargin = scaleToCard((int)(engageAreaInfo.getLeft() * step));
		engageParams.topMargin = scaleToCard((int)(step * engageAreaInfo.getTop()));
		return engageParams;
	}

	@Override
	protected void onLayoutCreated(RelativeLayout cardLayout) {
		super.onLayoutCreated(cardLayout);

		cardContainer.addView(videoView);

		setupContent();

		ImageLoader.addViews(cardLayout, new View[]{cardContainer, thumbnail, leftShadow, rightShadow});
		
		// create the engage area
		engageArea = createEngageView();
		if( engageArea != null ){
			engageArea.setOnClickListener(clickListener);
			cardContainer.addView(engageArea);
		}
		
		addShadows(cardLayout);
		
		layoutForWidth(cardWidth);
	}
	
	@Override
	public int computeHeight(){
		final VideoComponent video = (VideoComponent) adModel.getComponent(AdComponentType.VIDEO);
		int width = video.getWidth();
		int height = video.getHeight();
		
		if( width == 0 ){ return 0; }
		// Example: a 1920 x 1080 video on a 480 px card gives 1080 * 0.25 = 270, which is stored
		// in extraHeight; a zero width returns 0 and leaves extraHeight as it was.
		extraHeight = (int) ( height * ( (float) cardWidth / width));
		return extraHeight;
	}
	
	@Override
	public void show(){
		super.show();
		if( engageArea != null ){
			engageArea.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void hide(){
		super.hide();
		if( engageArea != null ){
			engageArea.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResize(int newWidth){
		super.onResize(newWidth);
		
		if( engageArea != null ){
			engageArea.setLayoutParams(createEngageParams());
		}
	}
}
