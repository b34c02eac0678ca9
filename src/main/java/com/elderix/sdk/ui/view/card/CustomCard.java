/*
 * Builds a video ad card with one image view beneath the video area. The image is as wide as the
 * card and as tall as the height the base class computes for the CUSTOMCARD component. The factory
 * creates instances, and onLayoutCreated adds the image after the base layout has run. onResize
 * rebuilds the image params for the new width. computeHeight returns the scaled video height plus
 * that image height and also stores the sum in extraHeight.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.VideoComponent;
import com.elderix.sdk.util.ImageLoader;

public class CustomCard extends AdCardView {
	
	public static class CustomCardFactory implements CardFactory {
		@Override
		public AdView create(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback){
			return new CustomCard(context, adContext, adModel, cardCallback);
		}
	}

	public CustomCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
		super(context, adContext, adModel, cardCallback);
	}

	/**
	 * The width follows cardWidth and the rules centre the image under the view with id 100;
	 * onResize calls this again because the width and the computed image height both change with
	 * the card width.
	 */
	private RelativeLayout.LayoutParams createImageParams(){
		RelativeLayout.LayoutParams params_2 = new RelativeLayout.LayoutParams(cardWidth, getCustomHeight() );
		params_2.addRule(RelativeLayout.BELOW, 100);
		params_2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params_2;
	}
	
	@Override
	protected void onLayoutCreated(RelativeLayout cardLayout) {
		super.onLayoutCreated(cardLayout);
		
		customView = new ImageView(context);
		customView.setId(5000);
		customView.setLayoutParams(createImageParams());
		customView.setOnClickListener(clickListener);
		
		bindComponent(AdComponentType.CUSTOMCARD, customView);

		cardContainer.addView(videoView);
		
		setupContent();

		ImageLoader.addViews(cardLayout, new View[]{cardContainer, thumbnail , leftShadow, rightShadow, customView});

		addShadows(cardLayout);
		
		layoutForWidth(cardWidth);
	}
	
	private int getCustomHeight(){
		return calcImageHeight(AdComponentType.CUSTOMCARD);
	}

	@Override
	public int computeHeight() {
		final VideoComponent video = (VideoComponent) adModel.getComponent(AdComponentType.VIDEO);
		int width = video.getWidth(), height = video.getHeight();
		
		// A zero width cannot be scaled to the card width, so the card reports no height.
		if( width == 0 ){ return 0; }
    	// Example: a 1280 x 720 video on a 640 px card gives 720 * 0.5 = 360, plus the custom
    	// image height; the cast drops any fraction.
    	extraHeight = (int) ( height * ((float) cardWidth / width ) ) + getCustomHeight();
    	return extraHeight;
    }
	
	@Override
	protected void onResize(int newWidth){
		super.onResize(newWidth);
		
		customView.setLayoutParams(createImageParams());
	}
	
}
