/*
 * Builds the view tree for a card-style ad. A root RelativeLayout forwards clicks to the card
 * callback; it may hold an inner padded container, and an overlay view is added when an overlay ad
 * exists. Sizes come from CardConfig values and the current card width, and scaleToCard maps
 * design values measured against the CARD_BD_W base width onto the actual width. setupLayout must
 * run before resize, because resize reuses the containers it creates. Subclasses add content in
 * onLayoutCreated and react to size changes in onResize.
 */
package com.elderix.sdk.ui.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.campaign.VideoPlayer;
import com.elderix.sdk.util.ImageLoader;
import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoComponent;
import com.elderix.sdk.store.config.CardConfigKey;
import com.elderix.sdk.ui.view.CardData;
import com.elderix.sdk.ui.view.OverlayView;
import com.elderix.sdk.ui.view.video.VideoView;

import java.util.ArrayList;

public class CardLayout extends AdView {

	protected final static int GREY_TEXT_COLOR = Color.parseColor("#999999");

	final float scaleFactor = 0.5f;
	final String borderColorHex = "#E7E7E7";

	protected VideoPlayer imageCache = null;
	protected RelativeLayout container = null;
	protected RelativeLayout innerContainer = null;
	protected View shadowTop = null;
	protected View shadowBottom = null;
	protected View shadowLeft = null;
	protected View shadowRight = null;
	protected ImageView imageView = null;
	protected ArrayList<View> childViews = null;
	protected RelativeLayout contentLayout = null;
	protected CardData cardData = null;
	protected Surface surface = null;
	protected ImageView thumbnail = null;
	protected VideoView videoView = null;
	protected ImageView iconView = null;
	protected TextView titleView = null;
	protected LinearLayout footerLayout = null;
	protected TextView subtitleView = null;
	protected TextView descriptionView = null;

	protected boolean selected = false;
	protected int borderSize = 0;
	protected int extraHeight = 0;
	protected int cardWidth = 0;
	/**
	 * Defaults to the light border color and is painted on whichever container ends up holding the
	 * content.
	 */
	protected int backgroundColor = Color.parseColor(borderColorHex);

	/**
	 * Starts true, but initLayout overwrites it with its customBorder argument. It decides whether
	 * padding, the inner container and the shadows are used.
	 */
	protected boolean hasBorder = true;
	protected View.OnClickListener clickListener = null;
	protected OverlayView overlayView = null;
	protected final CardConfig config = new CardConfig();

	public CardLayout(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback listener) {
		super(context, adContext, adModel, listener);

		imageCache = AdManager.getInstance(context).getVideoPlayer();
		// Starting at the base design width makes scaleToCard use a scale of 1 until setCardWidth
		// changes the width.
		this.cardWidth = CardConfig.get(CardConfigKey.CARD_BD_W);

		// The callback is read at click time, so clicks are ignored while no listener is set.
		this.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CardLayout.this.listener != null) {
					CardLayout.this.listener.onClick();
				}
			}
		};
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	@SuppressLint("NewApi")
	public void setupLayout(int cardWidth) {
		super.setupLayout(cardWidth);
		// This path always passes customBorder false, so the card gets no inner container, zero
		// padding and zero border size.
		initLayout(new RelativeLayout(context), cardWidth, false);
	}

	private void initLayout(RelativeLayout root, int cardWidth, boolean customBorder) {
		this.hasBorder = customBorder;
		// Without a border the size stays 0, so getTotalWidth equals cardWidth.
		this.borderSize = (this.hasBorder) ? (CardConfig.get(CardConfigKey.CARD_BORDER_SZ)) : (0);

		// The width is resolved before any layout params are built, because the overlay params
		// below use cardWidth.
		setCardWidth(cardWidth);

		this.container = root;
		this.container.setEnabled(false);
		this.container.setOnClickListener(this.clickListener);

		getDefaultHeight();
		// With a border, the inner container fills the width and takes the padding, and the root
		// only wraps it. Without one, the root itself gets the content height and background.
		if (this.hasBorder) {
			this.innerContainer = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					getContentHeight());
			this.innerContainer.setLayoutParams(params);
			applyPadding();
			this.innerContainer.setBackgroundColor(this.backgroundColor);
			this.container.addView(this.innerContainer);
			onLayoutCreated(this.innerContainer);

		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					getContentHeight());
			this.container.setLayoutParams(params);
			this.container.setBackgroundColor(this.backgroundColor);
			onLayoutCreated(this.container);
		}

		if (this.overlayAd != null) {
			this.overlayView = new OverlayView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, getContentHeight());
			this.overlayView.setLayoutParams(params);
			this.overlayView.setBackgroundDrawable(null);
			this.overlayView.setAd(this.overlayAd);
			// Inserting at childCount - 1 puts the overlay just below the last added child in
			// drawing order. With the single inner container the index is 0, so the overlay sits
			// behind it. With no children the index is -1, which appends.
			this.container.addView(this.overlayView, this.container.getChildCount() - 1);
		}
	}

	@Override
	public View getRootView() {
		// Returns null if initLayout has not run, since both fields are still null.
		return (this.container != null) ? (this.container) : (this.innerContainer);
	}

	/**
	 * Height is twice the vertical padding plus extraHeight plus both borders. For example,
	 * padding 10, extraHeight 0 and border 2 give 20 + 0 + 4 = 24. Without a border, both padding
	 * and border are 0, leaving extraHeight alone.
	 */
	protected int getContentHeight() {
		int padding = (this.hasBorder) ? (CardConfig.get(CardConfigKey.CARD_T_BTM_PD)) : (0);
		return padding * 2 + this.extraHeight + (this.borderSize * 2);
	}

	/**
	 * Padding goes on the inner container when one exists, otherwise on the root. Without a border
	 * all four values are 0.
	 */
	protected void applyPadding() {
		int extraPadding = (this.hasBorder) ? (CardConfig.get(CardConfigKey.CARD_T_BTM_PD)) : 0;
		int horizontalPadding = (this.hasBorder) ? (CardConfig.get(CardConfigKey.CARD_L_R_PD)) : 0;
		if (this.hasBorder && this.innerContainer != null) {
			this.innerContainer.setPadding(horizontalPadding, extraPadding, horizontalPadding, extraPadding);
		} else if (this.container != null) {
			this.container.setPadding(horizontalPadding, extraPadding, horizontalPadding, extraPadding);
		}
	}

	/**
	 * Adds four shadow strips around the child with id 100 when hasBorder is set. Left and right
	 * run down the sides, and top and bottom span between the outer strips through their ids 3000,
	 * 1000 and 4000. These ids must not clash with other children of root.
	 */
	protected void addShadows(ViewGroup root) {

		if (this.hasBorder) {
			// The sides and bottom anchor to view 5000 when root has one, so the shadow reaches
			// below it. Otherwise they anchor to view 100 itself.
			int refView = (root.findViewById(5000) != null) ? (5000) : (100);

			RelativeLayout.LayoutParams params;
			params = new RelativeLayout.LayoutParams(borderSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.LEFT_OF, 100);
			params.addRule(RelativeLayout.ALIGN_TOP, 100);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, refView);
			shadowLeft = new View(context);
			shadowLeft.setId(3000);
			shadowLeft.setLayoutParams(params);
			shadowLeft.setBackgroundDrawable(ResourceLoader.load("shadow_left.9.png"));

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, borderSize);
			params.addRule(RelativeLayout.ABOVE, 3000);
			params.addRule(RelativeLayout.ALIGN_LEFT, 3000);
			params.addRule(RelativeLayout.ALIGN_RIGHT, 100);
			shadowTop = new View(context);
			shadowTop.setId(1000);
			shadowTop.setLayoutParams(params);
			shadowTop.setBackgroundDrawable(ResourceLoader.load("shadow_top.9.png"));

			params = new RelativeLayout.LayoutParams(borderSize, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, 100);
			params.addRule(RelativeLayout.ALIGN_TOP, 1000);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, refView);
			shadowRight = new View(context);
			shadowRight.setId(4000);
			shadowRight.setLayoutParams(params);
			shadowRight.setBackgroundDrawable(ResourceLoader.load("shadow_right.9.png"));

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, borderSize);
			params.addRule(RelativeLayout.BELOW, refView);
			params.addRule(RelativeLayout.ALIGN_LEFT, 1000);
			params.addRule(RelativeLayout.ALIGN_RIGHT, 4000);
			shadowBottom = new View(context);
			shadowBottom.setId(2000);
			shadowBottom.setLayoutParams(params);
			shadowBottom.setBackgroundDrawable(ResourceLoader.load("shadow_bottom.9.png"));

			ImageLoader.attach(root, new View[] { shadowLeft, shadowTop, shadowRight, shadowBottom });
		}

	}

	protected int getDefaultHeight() {
		return 300;
	}

	@Override
	public int getTotalWidth() {
		// Adds a border on each side; a 600 width with border 4 gives 608.
		return this.cardWidth + (borderSize * 2);
	}

	@Override
	public int getTotalHeight() {
		getDefaultHeight();
		return getContentHeight();
	}

	protected void onLayoutCreated(RelativeLayout root) {

	}

	/**
	 * Returns an image height for the card width. The default case keeps the asset's aspect ratio:
	 * a 1200x800 image on a 600 card gives ratio 0.5 and height floor(800 * 0.5) = 400. Assets
	 * that are neither image nor video give 0.
	 */
	protected int calcImageHeight(AdComponentType componentType) {
		int originalWidth = 0;
		int originalHeight = 0;
		Asset asset = this.adModel.getAsset(componentType);
		if (asset.getType() == Asset.AssetType.IMAGE) {
			ImageAsset imageAsset = (ImageAsset) asset;
			originalWidth = imageAsset.getWidth();
			originalHeight = imageAsset.getHeight();
		} else if (asset.getType() == Asset.AssetType.VIDEO) {
			VideoComponent videoAsset = (VideoComponent) asset;
			originalWidth = videoAsset.getWidth();
			originalHeight = videoAsset.getHeight();
		} else {
			return 0;
		}

		float ratio;

		ratio = this.cardWidth / (float) originalWidth;

		int height = 0;
		float scale;
		float realWidth;

		switch (this.adModel.getAdType()) {
		// Swipe and slider cards ignore the asset size and use the configured body height scaled
		// to the card width.
		case CARD_ANIMATION_SWIPE:
		case CARD_ANIMATION_SLIDER:
			 return this.scaleToCard(CardConfig.get(CardConfigKey.CARD_EC_BODY_HEIGHT));

		case CARD_ANIMATION_SWIPE_BRANDCARD:
			scale = this.cardWidth / (float) CardConfig.get(CardConfigKey.CARD_BD_W);
			 return this.scaleToCard(CardConfig.get(CardConfigKey.CARD_ANIMATION_SWIPE_BRANDCARD_IMAGE_BODY_HEIGHT));

  
		default:
			realWidth = originalHeight * ratio;
			height = (int) (Math.floor(realWidth));
		}
		return height;
	}

	/**
	 * For swipe types this scales the asset to the configured body height and returns its
	 * resulting width. For example, body height 300 and a 400x600 asset give 300 / 600 * 400 =
	 * 200, which is then passed through scaleToCard. Other types return scaleToCard of the base
	 * width, which is about cardWidth after flooring.
	 */
	protected int calcBodyHeight(AdComponentType componentType) {
		int originalWidth = 0;
		int originalHeight = 0;
		Asset asset = this.adModel.getAsset(componentType);
		if (asset.getType() == Asset.AssetType.IMAGE) {
			ImageAsset imageAsset = (ImageAsset) asset;
			originalWidth = imageAsset.getWidth();
			originalHeight = imageAsset.getHeight();
		} else if (asset.getType() == Asset.AssetType.VIDEO) {
			VideoComponent videoAsset = (VideoComponent) asset;
			originalWidth = videoAsset.getWidth();
			originalHeight = videoAsset.getHeight();
		} else {
			return 0;
		}

		int height = 0;
		switch (this.adModel.getAdType()) {
		case CARD_ANIMATION_SWIPE:
			 return  this.scaleToCard((int)((CardConfig.get(CardConfigKey.CARD_EC_BODY_HEIGHT)/(float)originalHeight)*originalWidth));
		case CARD_ANIMATION_SWIPE_BRANDCARD:
			 return this.scaleToCard((int)((CardConfig.get(CardConfigKey.CARD_ANIMATION_SWIPE_BRANDCARD_IMAGE_BODY_HEIGHT)/(float)originalHeight)*originalWidth));
  
		default:
			height = (int)scaleToCard((int)CardConfig.get(CardConfigKey.CARD_BD_W));
		}
		return height;
	}

	/**
	 * Only the two swipe types get a scaled gap between pictures; every other type gets 0.
	 */
	protected int getPictureInterval() {
		int interval = 0;
		switch (this.adModel.getAdType()) {
		case CARD_ANIMATION_SWIPE:
		case CARD_ANIMATION_SWIPE_BRANDCARD:
			 interval = this.scaleToCard((int)CardConfig.get(CardConfigKey.CARD_EC_PICTURE_INTERVAL));
			 break;
 
		default:
			// do nothing.
		}
		return interval;
	}

	@Override
	public void setCardWidth(int width) {
		// The outer check compares the raw argument. When -1 is mapped to the base width, the
		// inner check skips the assignment if that equals the current width.
		if (width != this.cardWidth) {
			// -1 selects the default card body width
			if (width == RelativeLayout.LayoutParams.MATCH_PARENT) {
				width = CardConfig.get(CardConfigKey.CARD_BD_W);
			}
			if (this.cardWidth != width) {
				this.cardWidth = width;
			}
		}
	}

	@Override
	public void resize(int cardWidth) {
		setCardWidth(cardWidth);
		getDefaultHeight();
		if (this.hasBorder) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					getContentHeight());
			this.innerContainer.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					getContentHeight());
			this.container.setLayoutParams(params);
		}
		if (this.overlayAd != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, getContentHeight());
			this.overlayView.setLayoutParams(params);
		}
		// Receives the argument as passed, so -1 reaches subclasses unresolved; this.cardWidth
		// holds the resolved width.
		onResize(cardWidth);
	}

	protected void onResize(int cardWidth) {

	}

	/**
	 * Scales a design value by cardWidth over the base width and floors the result. With base 600
	 * and width 450 the scale is 0.75, so 100 becomes 75 and 45 becomes floor(33.75) = 33.
	 */
	protected int scaleToCard(int value) {
		float scale = this.cardWidth / (float) CardConfig.get(CardConfigKey.CARD_BD_W);
		return (int) (Math.floor(scale * value));
	}
}
