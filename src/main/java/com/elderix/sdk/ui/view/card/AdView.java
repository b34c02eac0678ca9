package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.ui.AdViewManager;
import com.elderix.sdk.ui.view.CloseButton;
import com.elderix.sdk.util.CdnConfig;

import java.io.File;
import java.util.Map;

/**
 * The view of one ad: a card lays itself out in getRootView(); this part holds what the ad sets on
 * it and tells the card's callback of start, stop, mute and close.
 */
public abstract class AdView {

	public interface StartListener {
		void onResult(int result);
	}

	protected Context context;
	protected AdContext adContext;
	protected AdModel adModel;
	protected CardFactory.CardCallback listener;
	protected AdModel overlayAd = null;
	protected boolean hideCloseButton = true;
	protected String placementId;
	protected String sessionToken;
	protected int place;
	protected boolean autoRepeat;
	protected Map<String, Object> extras;
	private boolean started = false;
	private boolean impressed = false;
	private boolean muted = true;
	protected boolean autoControlVolume = true;
	protected int touchEffect = -1;
	protected String fullScreenMode;

	public AdView(Context context, AdContext adContext, AdModel adModel, CardFactory.CardCallback listener) {
		this.context = context;
		this.adContext = adContext;
		this.adModel = adModel;
		this.listener = listener;
	}

	public void setupLayout(int cardWidth) {
	}

	public abstract View getRootView();

	public abstract int getTotalWidth();

	public abstract int getTotalHeight();

	public abstract void setCardWidth(int width);

	public abstract void resize(int cardWidth);

	public void setSelected(boolean selected) {
	}

	public View getView() {
		return getRootView();
	}

	public int getAdWidth() {
		return getTotalWidth();
	}

	public int getAdHeight() {
		return getTotalHeight();
	}

	/**
	 * A width of -1 (not set) keeps the default card width.
	 */
	public void setWidth(int width) {
		if (width > 0) {
			resize(width);
		}
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public void setAutoRepeat(boolean autoRepeat) {
		this.autoRepeat = autoRepeat;
	}

	public void setAutoControlVolume(boolean autoControlVolume) {
		this.autoControlVolume = autoControlVolume;
	}

	public void setTouchEffect(int touchEffect) {
		this.touchEffect = touchEffect;
	}

	public void setFullScreenMode(String mode) {
		this.fullScreenMode = mode;
	}

	public void setTouchListener(View.OnTouchListener touchListener) {
		getRootView().setOnTouchListener(touchListener);
	}

	public void attachTo(ViewGroup container) {
		container.addView(getRootView());
	}

	public AdModel.AdType getViewType() {
		return adModel.getAdType();
	}

	public boolean isPaused() {
		return started && !isPlaying();
	}

	public String getPlaybackState() {
		return isPlaying() ? "PLAYING" : isPaused() ? "PAUSED" : "STOPPED";
	}

	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}

	/**
	 * The listener hears 0 once the card is on screen (attached to a window).
	 */
	public void setStartListener(final StartListener startListener) {
		getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				startListener.onResult(0);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	/**
	 * The first start of a shown card is its impression; a start after a stop is not told again.
	 */
	public void start() {
		if (!started && listener != null) {
			started = true;
			if (!impressed) {
				impressed = true;
				listener.onStart();
			}
		}
	}

	public void stop() {
		if (started && listener != null) {
			started = false;
			listener.onStop();
		}
	}

	public void startPlayback() {
	}

	public void stopPlayback() {
	}

	public boolean isPlaying() {
		return false;
	}

	public boolean isMute() {
		return muted;
	}

	public void mute() {
		muted = true;
		if (listener != null) {
			listener.onMute();
		}
	}

	public void unmute() {
		muted = false;
		if (listener != null) {
			listener.onUnmute();
		}
	}

	public void destroy() {
		listener = null;
	}

	/**
	 * Shows an image asset from the engine's cache (the bitmap kept in memory, else its file).
	 */
	protected void loadImage(AdComponentType type, ImageView view) {
		Asset asset = adModel.getAsset(type);
		if (asset == null || asset.getFileName() == null) {
			return;
		}
		Bitmap bitmap = AdViewManager.getCached(adModel.getId() + "_" + asset.getFileName());
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(new File(CdnConfig.getInstance(context).getCacheDir(), asset.getFileName()).getPath());
		}
		view.setImageBitmap(bitmap);
	}

	/**
	 * A close button at the top right of the view with the given id; a tap tells the callback.
	 */
	protected CloseButton createCloseButton(boolean dark, int anchorId) {
		CloseButton button = new CloseButton(context);
		button.setTextColor(dark ? Color.BLACK : Color.WHITE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_TOP, anchorId);
		params.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
		button.setLayoutParams(params);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		return button;
	}
}
