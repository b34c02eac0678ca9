/*
 * Builds a poster-style variant of the video card. In place of a video it puts an audio wave view
 * into videoView, with a countdown, an optional marquee label with a tag, the engage area, an
 * audio view and overlay controls. The constructor switches cardWidth to the poster width and
 * recomputes extraHeight, which getHeight returns. onLayoutCreated builds the whole layout itself
 * and registers the countdown, the wave view, the marquee, the control bar and the overlay in
 * overlayViews. onResize reapplies the params for the container, the frame, the thumbnail and the
 * engage area.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.anim.view.ViewProperty;
import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.config.layout.CardConfigKey;
import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.VideoComponent;
import com.elderix.sdk.ui.CardOverlay;
import com.elderix.sdk.ui.ControlBar;
import com.elderix.sdk.ui.view.BoxView;
import com.elderix.sdk.ui.view.CardFrameView;
import com.elderix.sdk.ui.view.audio.AudioWaveView;
import com.elderix.sdk.ui.view.widget.CountdownView;
import com.elderix.sdk.ui.view.widget.MarqueeLabel;
import com.elderix.sdk.util.ImageLoader;
import com.elderix.sdk.util.StringUtil;

public class VideoPosterCard extends VideoCard {
	
	public static class VideoPosterCardFactory implements CardFactory {
		@Override
		public AdView create(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
			return new VideoPosterCard(context, adContext, adModel, cardCallback);
		}
	}

	public VideoPosterCard(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback cardCallback) {
		super(context, adContext, adModel, cardCallback);

		cardWidth = cardConfig.getValue(CardConfigKey.CARD_POSTER_BD_W);
		// computeHeight scales the video to cardWidth, so it must run again after cardWidth
		// changes for extraHeight to match the poster width.
		computeHeight();	// re-compute the height of the card
	}
	
	@Override
	protected AudioWaveView createPosterView() {
		AudioWaveView.WaveConfig audioWaveConfig = createAudioWaveConfig();
		// The wave view wraps its width, takes its height from the config and sits at the top
		// left, offset by the configured margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, audioWaveConfig.getWaveHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = audioWaveConfig.getTopMargin();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = audioWaveConfig.getLeftMargin();
		
		AudioWaveView waveView = AudioWaveView.create(context, audioWaveConfig, params,
				DisplayStyle.Mode.NORMAL);
		waveView.setOnClickListener(cardClickListener);
		return waveView;
	}
	
	private int getCountdownMargin(){
		return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_COUNTDOWN_SIDE_MARGIN);
	}
	
	@Override
	protected CountdownView createCountdownView() {
		// The layout height uses the countdown text size value, and the one side margin sets both
		// the left and the bottom offset from the container's bottom-left corner.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_COUNTDOWN_TEXT_WIDTH),
				cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_COUNTDOWN_TEXT_SIZE));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = getCountdownMargin();
		params.bottomMargin = getCountdownMargin();

		// The countdown starts from the duration of the VIDEO component.
		CountdownView countdown = new CountdownView(context,
				((VideoComponent) adModel.getComponent(AdComponentType.VIDEO)).getDuration(),
				cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_COUNTDOWN_TEXT_SIZE));
		countdown.setLayoutParams(params);
		return countdown;
	}
	
	@Override
	protected int getHeight(){
		return extraHeight;
	}
	
	@Override
	protected void onLayoutCreated(RelativeLayout cardLayout){
		// Unlike the other cards, this override never calls super.onLayoutCreated. It refreshes
		// extraHeight first and then builds the thumbnail, the frame, the container and every
		// child itself.
		computeHeight();
		thumbnail = createThumbnail();
		
		cardData = new CardFrameView(context);
		cardData.setPosterStyle(true);
		cardContainer = createInnerContainer(cardData);
		
		countdownView = createCountdownView();
		cardContainer.addView(countdownView);
		overlayViews.add(countdownView);
		
		videoView = createPosterView();
		// The wave view gets id 5000 before addMarquee runs, because the tag view is placed
		// RIGHT_OF id 5000 and the label keeps the wave view among its anchors.
		videoView.setId(5000);
		cardContainer.addView(videoView);
		overlayViews.add(videoView);
		
		// create the engage area
		engageArea = createEngageView();
		if( engageArea != null ){
			engageArea.setOnClickListener(clickListener);
			cardContainer.addView(engageArea);
		}
		
		// create the marquee
		addMarquee();
		// The tag view and the label are added only when they are non-null; addMarquee assigns
		// them only for non-empty marqueeText.
		if( tagView != null ){ cardContainer.addView(tagView); }
		if( marqueeLabel != null ){
			cardContainer.addView(marqueeLabel);
			overlayViews.add(marqueeLabel);
		}
		
		// shadow
		if( !isShadowsDisabled() ){
			leftShadow = createLeftShadow();
			rightShadow = createRightShadow();
		}
		
		// create audio view
		if( !audioDisabled ){ 
			audioView = createAudioView( false, 200 );
			if( audioView != null ){ cardContainer.addView(audioView); }
		}
		
		ImageLoader.addViews(cardLayout, new View[]{cardContainer, thumbnail, leftShadow, rightShadow});
		
		// The control bar and the overlay go into overlayViews but not into cardContainer; the
		// control bar takes its settings from the AdManager instance for the application context.
		controlBar = ControlBar.create(adModel, adContext);
		controlBar.applySettings(AdManager.getInstance(context.getApplicationContext()).getSettings());
		overlayViews.add(controlBar);
		
		overlay = CardOverlay.create(adModel, adContext);
		overlayViews.add(overlay);

		layoutForWidth(cardWidth);
	}
	
	private void addMarquee(){
		// All marquee sizes are raw config values and are not passed through scaleToCard.
		if( !StringUtil.isEmpty(marqueeText) ){
			final int labelWidth = cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_MARQUEE_TEXT_WIDTH);
			final int tagWidth = cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_MARQUEE_TAG_WIDTH);
			final int tagHeight = cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_MARQUEE_TAG_HEIGHT);
			final int marginLeft = cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_MARQUEE_TAG_MARGIN_LEFT);
			final int marginTop = cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_MARQUEE_TAG_MARGIN_TOP);
			final int textSize = cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_MARQUEE_TEXT_SIZE);
			final int padding = cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_MARQUEE_PADDING);
			final int paddingRight = cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_MARQUEE_PADDING_RIGHT);
			
			tagView = createTagView(tagWidth, tagHeight, marginLeft, marginTop, 5000);
			marqueeLabel = createLabel(marqueeText, new View[]{ tagView, videoView}, labelWidth, textSize, padding, paddingRight);
		}
	}
	
	protected BoxView createTagView(final int w, final int h, final int left, final int top, final int anchorId){
		RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(w, h);
		tagParams.leftMargin = left;
		tagParams.topMargin = top;
		tagParams.addRule(RelativeLayout.RIGHT_OF, anchorId);
		
		final BoxView view = createView(w, h, tagParams);
		view.setBackgroundDrawable(drawableLoader.getDrawable("wifi_tag.png"));
		// The tag starts fully transparent.
		ViewProperty.setAlpha(view, 0.0F);
		return view;
	}
	
	protected MarqueeLabel createLabel(final String text, final View[] anchors, final int width, final int textSize, final int paddingHorizontal, final int paddingRight){
		MarqueeLabel view = new MarqueeLabel(context);
		view.anchors = anchors;
		
		// -2 is RelativeLayout.LayoutParams.WRAP_CONTENT, so the label height always wraps its
		// text.
		final int height = -2;
		view.setBackgroundDrawable(drawableLoader.getDrawable("bg_label.png"));
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// paddingHorizontal sets the left, top and bottom padding; only the right side uses
		// paddingRight.
		view.setPadding(paddingHorizontal, paddingHorizontal, paddingRight, paddingHorizontal);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		view.setLayoutParams(params);
		// Only a wrap-content width forces a single line; a fixed width lets the text wrap inside
		// it.
		if( width == RelativeLayout.LayoutParams.WRAP_CONTENT ){ view.setSingleLine(true); }
		return view;
	}
	
	protected AudioWaveView.WaveConfig createAudioWaveConfig(){
		// Each getter reads cardConfig or drawableLoader when it is called. One side margin serves
		// as both the left and the top margin, and one shadow size serves both the top and the
		// bottom.
		return new AudioWaveView.WaveConfig() {
			@Override
			public int getWaveHeight() {
				return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_AUDIO_WAVE_HEIGHT);
			}

			@Override
			public int getLeftMargin() {
				return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_AUDIO_SIDE_MARGIN);
			}
			
			@Override
			public int getTopMargin() {
				return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_AUDIO_SIDE_MARGIN);
			}

			@Override
			public int getMinHeight() {
				return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_AUDIO_MIN_HEIGHT);
			}

			@Override
			public int getMaxHeight() {
				return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_AUDIO_MAX_HEIGHT);
			}

			@Override
			public int getLongBarWidth() {
				return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_AUDIO_LONG_BAR_WIDTH);
			}
			
			@Override
			public int getTopShadowSize() {
				return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_AUDIO_SHDOW_SIZE);
			}
			
			@Override
			public int getBottomShadowSize() {
				return cardConfig.getValue(CardConfigKey.CARD_VIDEO_POSTER_AUDIO_SHDOW_SIZE);
			}

			@Override
			public Drawable getTopShadow() {
				return drawableLoader.getDrawable("splash_eq_shadow_top.png");
			}

			@Override
			public Drawable getBottomShadow() {
				return drawableLoader.getDrawable("splash_eq_shadow_bottom.png");
			}

			@Override
			public Drawable getOnDrawable() {
				return drawableLoader.getDrawable("splash_eq_on.png");
			}

			@Override
			public Drawable getOffDrawable() {
				return drawableLoader.getDrawable("splash_eq_off.png");
			}
		};
	}
	
	@Override
	protected void onResize(int newWidth){
		super.onResize(newWidth);
		
		// After super.onResize this rebuilds the params of the container, the frame and the
		// thumbnail, which this class created itself in onLayoutCreated.
		cardContainer.setLayoutParams(createContainerLayoutParams());
		cardData.setLayoutParams(createCardDataParams());
		thumbnail.setLayoutParams(createThumbnailParams());
		
		if( engageArea != null ){
			engageArea.setLayoutParams(createEngageParams());
		}
	}
}
