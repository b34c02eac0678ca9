/*
 * Builds a video ad card with a tappable download panel below the video that shows the app name
 * and a two-line description. onLayoutCreated assembles the panel after the base layout and
 * attaches a touch listener that swaps the button image and fires the click itself. The params
 * builders read cardWidth and scaled config values, so onResize calls them again and reapplies the
 * text sizes. computeHeight adds the cover image height, scaled to the card width, to the scaled
 * panel height.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.config.layout.CardConfigKey;
import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.util.ImageLoader;

public class ExpandableAppCard extends AdCardView {

	public static class ExpandableAppCardFactory implements CardFactory {
		@Override
		public AdView create(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
			return new ExpandableAppCard(context, adContext, adModel, cardCallback);
		}
	}

	private ExpandableAppCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
		super(context, adContext, adModel, cardCallback);
	}

	@Override
	protected void onLayoutCreated(RelativeLayout cardLayout) {
		super.onLayoutCreated(cardLayout);

		contentLayout = new RelativeLayout(context);
		contentLayout.setId(5000);
		contentLayout.setLayoutParams(createButtonParams());
		contentLayout.setBackgroundDrawable(drawableLoader.getDrawable("btn_download_nm.jpg"));
		contentLayout.setOnClickListener(clickListener);
		// swap the button image while pressed and fire the click on release
		contentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every event, so the view's own click handling never runs
				// and the OnClickListener set above is reached only through the explicit call on
				// ACTION_UP.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					((RelativeLayout) v).setBackgroundDrawable(drawableLoader.getDrawable("btn_download_at.jpg"));
					break;
				case MotionEvent.ACTION_UP:
					((RelativeLayout) v).setBackgroundDrawable(drawableLoader.getDrawable("btn_download_nm.jpg"));
					// A click counts only when the finger lifts inside the view's bounds; a
					// release outside the view, or an ACTION_CANCEL, just restores the normal
					// image.
					if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
						clickListener.onClick(v);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					((RelativeLayout) v).setBackgroundDrawable(drawableLoader.getDrawable("btn_download_nm.jpg"));
					break;
				}
				return true;
			}
		});

		footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		// The footer is a vertical stack of name and description, centred vertically in the panel
		// and offset by a scaled left margin.
		footerLayout.setLayoutParams(createTextAreaParams());

		subtitleView = new TextView(context);
		subtitleView.setId(101);
		subtitleView.setSingleLine(true);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView.setTextColor(Color.BLACK);
		// The config size is passed through scaleToCard and applied in raw pixels so the text
		// follows the card width; onResize applies it again after a width change.
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE)));
		subtitleView.setLayoutParams(createAppNameParams());

		TextAsset appName = (TextAsset) adModel.getComponent(AdComponentType.APP_NAME);
		subtitleView.setText(appName.getText());

		descriptionView = new TextView(context);
		// The description stops at two lines with an ellipsis, while the app name above stays on a
		// single line.
		descriptionView.setMaxLines(2);
		descriptionView.setEllipsize(TextUtils.TruncateAt.END);
		descriptionView.setTextColor(GREY_TEXT_COLOR);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE)));

		TextAsset description = (TextAsset) adModel.getComponent(AdComponentType.APP_DESCRIPTION);
		descriptionView.setText(description.getText());

		footerLayout.addView(subtitleView);
		footerLayout.addView(descriptionView);

		contentLayout.addView(footerLayout);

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
		
		// Returns 0 when the width is 0, since the scale below divides by the width.
		if( width == 0 ){ return 0; }
    	// Example: a 600 x 300 cover on a 720 px card gives 300 * 1.2 = 360, plus the scaled panel
    	// height. The sum is stored in extraHeight as well as returned, and the zero-width return
    	// leaves extraHeight unchanged.
    	extraHeight = (int) ( height * ((float) cardWidth / width ) ) + scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_APPCARD_CARD_HEIGHT));
    	return extraHeight;
    }
	
	private RelativeLayout.LayoutParams createButtonParams(){
		// The panel spans cardWidth at the scaled configured card height and sits centred under
		// the view with id 100, the same height that computeHeight adds.
		RelativeLayout.LayoutParams params_4 = new RelativeLayout.LayoutParams(cardWidth, scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_APPCARD_CARD_HEIGHT)));
		params_4.addRule(RelativeLayout.BELOW, 100);
		params_4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return params_4;
	}
	
	private RelativeLayout.LayoutParams createTextAreaParams(){
		RelativeLayout.LayoutParams params_5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_5.addRule(RelativeLayout.CENTER_VERTICAL);
		params_5.leftMargin = scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN));
		return params_5;
	}
	
	private LinearLayout.LayoutParams createAppNameParams(){
		// The fixed width lets the single-line ellipsis cut long names at the configured text-area
		// width instead of letting the footer grow.
		LinearLayout.LayoutParams params_5 = new LinearLayout.LayoutParams(scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_APPCARD_TEXT_AREA_WIDTH)),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return params_5;
	}
	
	@Override
	protected void onResize(int newWidth) {
		super.onResize(newWidth);
				
		// Each params builder reads cardWidth and scaleToCard when it is called, so all of them
		// run again after super.onResize to fit the panel, footer and text to the new width.
		contentLayout.setLayoutParams(createButtonParams());
		footerLayout.setLayoutParams(createTextAreaParams());
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE)));
		subtitleView.setLayoutParams(createAppNameParams());
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToCard(cardConfig.getValue(CardConfigKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE)));
	}
}
