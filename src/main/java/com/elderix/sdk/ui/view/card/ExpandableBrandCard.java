/*
 * Builds a video ad card with a white panel under the video that holds the ad icon and up to two
 * lines of info text. onLayoutCreated adds the panel after the base layout, binds the icon to the
 * ICON component and fills the text from the INFO component. All three params builders depend on
 * cardWidth and scaled config values, so onResize recomputes them. computeHeight adds the cover
 * height, scaled to the card width, to the scaled panel height.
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

import com.elderix.sdk.config.layout.CardConfigKey;
import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.util.ImageLoader;

public class ExpandableBrandCard extends AdCardView {

	public static class ExpandableBrandCardFactory implements CardFactory {
		@Override
		public AdView create(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
			return new ExpandableBrandCard(context, adContext, adModel, cardCallback);
		}
	}

	private ExpandableBrandCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
		super(context, adContext, adModel, cardCallback);
	}

	@Override
	protected void onLayoutCreated(RelativeLayout cardLayout) {
		super.onLayoutCreated(cardLayout);

		contentLayout = new RelativeLayout(context);
		contentLayout.setId(5000);
		contentLayout.setLayoutParams(createContainerParams());
		contentLayout.setOnClickListener(clickListener);
		contentLayout.setBackgroundColor(Color.WHITE);
		
		iconView = new ImageView(context);
		iconView.setLayoutParams(createIconParams());
		// The icon, the text and the panel all share clickListener, so a tap anywhere in the panel
		// goes to the same handler.
		iconView.setOnClickListener(clickListener);

		bindComponent(AdComponentType.ICON, iconView);
		contentLayout.addView(iconView);
		
		titleView = new TextView(context);
		titleView.setMaxLines(2);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_SIZE)));
		titleView.setLayoutParams(createTextParams());
		titleView.setOnClickListener(clickListener);

		TextAsset info = (TextAsset) adModel.getComponent(AdComponentType.INFO);
		titleView.setText(info.getText());
		
		contentLayout.addView(titleView);
		cardContainer.addView(videoView);

		setupContent();
		
		ImageLoader.addViews(cardLayout, new View[]{cardContainer, thumbnail, leftShadow, rightShadow, contentLayout});

		addShadows(cardLayout);

		layoutForWidth(cardWidth);
	}

	@Override
	public int computeHeight() {
		final ImageAsset image = (ImageAsset) adModel.getComponent(AdComponentType.COVER);
		final int width = image.getWidth();
		final int height = image.getHeight();
		
		// A zero width cannot be scaled to the card width, so the card reports no height.
		if( width == 0 ){ return 0; }
    	// Example: a 400 x 300 cover on an 800 px card gives 300 * 2.0 = 600, plus the scaled
    	// panel height; the sum is also kept in extraHeight.
    	extraHeight = (int) ( height * ((float) cardWidth / width ) ) + scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT));
    	return extraHeight;
    }
	
	private RelativeLayout.LayoutParams createContainerParams(){
		RelativeLayout.LayoutParams params_4 = new RelativeLayout.LayoutParams(cardWidth, scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_BRANDCARD_CARD_HEIGHT)));
		params_4.addRule(RelativeLayout.BELOW, 100);
		params_4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params_4;
	}
	
	private RelativeLayout.LayoutParams createIconParams(){
		// The icon is square, with one scaled config size for both sides, and is centred
		// vertically at a scaled left margin.
		int size = scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_BRANDCARD_ICON_SIZE));
		RelativeLayout.LayoutParams params_5 = new RelativeLayout.LayoutParams(size, size);
		params_5.addRule(RelativeLayout.CENTER_VERTICAL);
		params_5.leftMargin = scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_BRANDCARD_ICON_LEFT_MARGIN));
		return params_5;
	}
	
	private RelativeLayout.LayoutParams createTextParams(){
		RelativeLayout.LayoutParams params_5 = new RelativeLayout.LayoutParams(scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_WIDTH)), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The icon and the text are each only centred vertically with their own left margin and
		// have no RIGHT_OF rule, so the text's left margin alone must clear the icon or the two
		// overlap.
		params_5.addRule(RelativeLayout.CENTER_VERTICAL);
		params_5.leftMargin = scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_LEFT_MARGIN));
		return params_5;
	}
	
	@Override
	protected void onResize(int newWidth) {
		super.onResize(newWidth);
		
		// After super.onResize this rebuilds all three params and the text size, because each
		// reads cardWidth or scaleToCard when it is called.
		contentLayout.setLayoutParams(createContainerParams());
		iconView.setLayoutParams(createIconParams());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_BRANDCARD_TEXT_SIZE)));
		titleView.setLayoutParams(createTextParams());
	}
}
