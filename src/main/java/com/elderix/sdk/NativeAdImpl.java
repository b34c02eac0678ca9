/*
 * Represents a native ad for one placement. It loads an AdModel through AdManager's request
 * manager, either blocking when the timeout is 0 or through a callback. It exposes the ad's text
 * and image assets and attaches click and touch listeners to the host app's views. The nested
 * MediaViewController builds the card view for a loaded ad inside a RelativeLayout and relays its
 * playback and tracking events back to that ad and its listener. registerViewForInteraction and
 * setNativeAd both return early without a loaded model, so loadAd must succeed first.
 */
package com.elderix.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.campaign.AdRequestManager;
import com.elderix.sdk.util.CdnConfig;
import com.elderix.sdk.util.ImageLoader;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.TextAsset;
import com.elderix.sdk.ui.view.card.AdView;
import com.elderix.sdk.ui.view.card.CardFactory;
import com.elderix.sdk.ui.view.card.ViewFactory;
import com.intowow.sdk.AdError;
import com.intowow.sdk.NativeAd;
import com.intowow.sdk.__AdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdImpl extends AdBase {

	/**
	 * Internal callback surface, implemented by the wrapper that setAdListener builds around the
	 * public listener.
	 */
	interface NativeAdListener {
		void onError(AdError adError);

		void onAdLoaded();

		void onAdClicked();

		void onAdImpression();

		void onAdMute();

		void onAdUnmute();

		void onVideoStart();

		void onVideoEnd();

		void onVideoProgress(int duration, int currentTime);
	}

	/**
	 * One instance serves as both click and touch listener for every registered view. A click
	 * notifies the listener and then tracks the click. A touch returns whatever the app's touch
	 * listener returns, or false, so click detection continues unless the app consumes the event.
	 */
	private class InteractionListener implements View.OnClickListener, View.OnTouchListener {
		private boolean pressed = false;

		@Override
		public void onClick(View v) {
			if (adListener != null) {
				adListener.onAdClicked();
			}
			trackClick();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				if (viewRef != null && viewRef.get() != null)
					pressed = true;
			}
			return touchListenerRef != null && touchListenerRef.get() != null ? touchListenerRef.get().onTouch(v, event) : false;
		}
	}

	private InteractionListener clickListener = null;
	private NativeAdListener adListener = null;
	/**
	 * Held weakly so the ad does not keep the app's touch listener alive.
	 */
	private WeakReference<View.OnTouchListener> touchListenerRef = null;
	private boolean autoControlVolume = true;
	private boolean videoAutoRepeat = true;
	private Handler handler = null;
	private boolean hasVideoStartListener = false;
	private String imageBaseUrl = null;
	/**
	 * Set to 1 by the constructor and sent both in the request key and in the request itself.
	 */
	private int adVersion = 0;
	/**
	 * Created once per instance, so every load from this ad shares the same key prefix.
	 */
	private String sessionId = null;
	private boolean loadComplete = false;
	/**
	 * Filled by MediaViewController.setNativeAd with the card's size at origin 0,0.
	 */
	private Rect mediaRect = null;

	/**
	 * Hosts the card view for one ad at a time inside the given container. Each setNativeAd
	 * destroys the previous card and builds a new one.
	 */
	public static class MediaViewController {
		private NativeAdImpl nativeAd = null;
		private AdView mediaView = null;
		/**
		 * Consulted only by setVisibility.
		 */
		private Boolean autoplay = false;
		private RelativeLayout container = null;
		private View.OnTouchListener touchListener = null;
		private NativeAdListener adListener = null;
		/**
		 * Default of -1 is passed unchanged to every card view this controller creates.
		 */
		private int touchEffect = -1;
		private Map<String, Object> extraParams = null;
		/**
		 * Elapsed-realtime timestamp taken at construction, printed as Key[...] to tell
		 * controllers apart in logs.
		 */
		private long keyTime = 0L;

		protected boolean isDestroyed = false;
		protected boolean isDestroyedFlag = false;
		protected boolean rendered = false;
		protected int showCount = 0;
		protected int pid = android.os.Process.myPid();

		public MediaViewController(RelativeLayout container, Map<String, Object> params) {
			keyTime = SystemClock.elapsedRealtime();
			this.container = container;
			this.extraParams = params;
			Logger.log("NATIVE_AD", this + "init");
		}

		/**
		 * Builds the prefix for every log line of this controller. In it, Aid is 0 and V is false
		 * without an ad, T is -1 and P is null without a card, and C is true when the container or
		 * its context is missing.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("MediaView ");
			builder.append("pid[").append(pid).append("]");
			builder.append("tid[").append(Thread.currentThread().getId()).append("]");
			builder.append("Key[").append(keyTime).append("]");
			builder.append("Aid[").append(nativeAd != null ? nativeAd.getAdId() : 0).append("]");
			builder.append("V[").append(nativeAd != null ? nativeAd.isVisible() : false).append("]");
			builder.append("T[").append(mediaView != null ? mediaView.getViewType() : "-1").append("]");
			builder.append("D[").append(isDestroyedFlag).append("]");
			builder.append("S[").append(showCount).append("]");
			builder.append("P[").append(mediaView != null ? mediaView.getPlaybackState() : "null").append("]");
			builder.append("C[").append(container == null || container.getContext() == null).append("]");
			builder.append("R[").append(rendered).append("]");
			builder.append("=> ");
			return builder.toString();
		}

		public void setTouchEffect(int type) {
			Logger.log("NATIVE_AD", this + "setTouchEffect " + type);
			touchEffect = type;
		}

		/**
		 * Stops and destroys the card, then empties the container. An exception is swallowed, so
		 * isDestroyedFlag may stay false.
		 */
		public void destroy() {

			try {
				if (mediaView != null) {
					mediaView.stopPlayback();
					mediaView.destroy();
					rendered = false;
				}
				container.removeAllViews();
				isDestroyedFlag = true;
			} catch (Exception ex) {
			}

			Logger.log("NATIVE_AD", this + "destroy");
		}

		public void setNativeAd(final NativeAdImpl ad) {
			// Counted on every call, including rejected ones. rendered is reset first so a failure
			// leaves it false.
			showCount++;
			rendered = false;

			if (ad == null || ad.adModel == null) {
				Logger.log("NATIVE_AD", this + "setNativeAd but nativeAd == null || ad data == null");
				return;
			}

			this.nativeAd = ad;
			// The listener is captured here, so a listener set on the ad later reaches this
			// controller only after another setNativeAd.
			this.adListener = nativeAd.getAdListener();

			try {
				// The old card is stopped, destroyed and removed before the new one is built, so
				// two cards never share the container.
				if (mediaView != null) {
					mediaView.stopPlayback();
					mediaView.destroy();
				}
				container.removeAllViews();
				// the callback reports to the ad it was created for, even after another ad is set
				mediaView = ViewFactory.forType(ad.adModel.getAdType()).createAdView(container.getContext(),
						AdContext.NATIVE, ad.adModel, new CardFactory.CardCallback() {

					// Tracks the start on the ad before reporting the impression to the listener.
					@Override
					public void onStart() {
						try {
							Logger.log("NATIVE_AD", MediaViewController.this + "onStart");
							if (ad != null)
								ad.trackStart();
							if (adListener != null)
								adListener.onAdImpression();
						} catch (Exception e) {
							Logger.logException(e);
						}
					}

					@Override
					public void onStop() {
						try {
							Logger.log("NATIVE_AD", MediaViewController.this + "onStop");
							if (ad != null)
								ad.onStopped();
						} catch (Exception ex) {
						}
					}

					@Override
					public void onClick() {
						try {
							Logger.log("NATIVE_AD", MediaViewController.this + "onClick");
							if (ad != null)
								ad.trackClick();
						} catch (Exception ex) {
						}
					}

					@Override
					public void onMute() {
						try {
							Logger.log("NATIVE_AD", MediaViewController.this + "onMute");
							if (ad != null)
								ad.trackMute();
							if (adListener != null)
								adListener.onAdMute();
						} catch (Exception ex) {
						}
					}

					@Override
					public void onUnmute() {
						try {
							Logger.log("NATIVE_AD", MediaViewController.this + "onUnmute");
							if (ad != null)
								ad.trackUnmute();
							if (adListener != null)
								adListener.onAdUnmute();
						} catch (Exception ex) {
						}
					}

					@Override
					public void onReplay() {
						try {
							Logger.log("NATIVE_AD", MediaViewController.this + "onReplay");
							if (ad != null)
								ad.trackReplay();
						} catch (Exception e) {
						}
					}

					public void onPrepared() {
					}

					@Override
					public void onPlayStart() {
					}

					@Override
					public void onPause() {
					}

					@Override
					public void onResume() {
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onRewind() {
						if (ad != null)
							ad.trackRewind();
					}

					public void onBufferingStart() {
					}

					public void onBufferingEnd() {
					}

					@Override
					public void onFirstQuartile() {
						try {
							if (ad != null)
								ad.trackFirstQuartile();
						} catch (Exception e) {
						}
					}

					@Override
					public void onMidpoint() {
						try {
							if (ad != null)
								ad.trackMidpoint();
						} catch (Exception e) {
						}
					}

					@Override
					public void onThirdQuartile() {
						try {
							if (ad != null)
								ad.trackThirdQuartile();
						} catch (Exception e) {
						}
					}

					@Override
					public void onComplete() {
						try {
							if (ad != null)
								ad.trackComplete();
						} catch (Exception e) {
						}
					}

					// Not marked as an override; it only forwards to the ad, which logs it.
					public void onEnterFullScreen() {
						try {
							if (ad != null)
								ad.handleEnterFullScreen();
						} catch (Exception e) {
						}
					}

					@Override
					public void onVideoStart() {
						try {
							Logger.log("NATIVE_AD", MediaViewController.this + "onVideoStart");
							if (adListener != null)
								adListener.onVideoStart();
						} catch (Exception e) {
						}
					}

					@Override
					public void onVideoEnd() {
						try {
							Logger.log("NATIVE_AD", MediaViewController.this + "onVideoEnd");
							if (adListener != null)
								adListener.onVideoEnd();
						} catch (Exception e) {
						}
					}

					@Override
					public void onVideoProgress(int duration, int currentTime) {
						try {
							if (adListener != null)
								adListener.onVideoProgress(duration, currentTime);
						} catch (Exception e) {
						}
					}

					public void onExitFullScreen() {
						try {
							if (ad != null)
								ad.handleExitFullScreen();
						} catch (Exception e) {
						}
					}
				});
				// The factory may return no view, in which case nothing is attached and rendered
				// stays false. Settings are applied before attachTo.
				if (mediaView != null) {
					mediaView.setPlacementId(ad.placementId);
					mediaView.setSessionToken(ad.sessionToken);
					mediaView.setTouchListener(touchListener);
					// Volume and repeat settings are read from the ad at this moment, so later
					// changes on the ad do not reach this card.
					mediaView.setAutoControlVolume(nativeAd.isAutoControlVolume());
					mediaView.setTouchEffect(touchEffect);
					mediaView.setAutoRepeat(nativeAd.isVideoAutoRepeat());
					mediaView.setExtras(extraParams);
					mediaView.attachTo(container);
					nativeAd.setMediaRect(new Rect(0, 0, mediaView.getAdWidth(), mediaView.getAdHeight()));
					rendered = true;
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
			Logger.log("NATIVE_AD", this + "setNativeAd");
		}

		/**
		 * Stored as well as applied, so a card created by a later setNativeAd receives it too.
		 */
		public void setTouchListener(View.OnTouchListener listener) {
			Logger.log("NATIVE_AD", this + "setTouchListener");
			this.touchListener = listener;
			if (mediaView != null)
				mediaView.setTouchListener(touchListener);
		}

		public void play() {
			Logger.log("NATIVE_AD", this + "play");
			if (mediaView != null) {
				// isHardwareAccelerated exists only from API 11, so the diagnostic log is limited
				// to those versions.
				if (Build.VERSION.SDK_INT >= 11) {
					Logger.log("NATIVE_AD", this + "play, hardware acceleration: %s", String.valueOf(container.isHardwareAccelerated()));
				}
				mediaView.startPlayback();
				mediaView.start();
			}
		}

		public void stop() {
			Logger.log("NATIVE_AD", this + "stop");
			if (mediaView != null) {
				mediaView.stopPlayback();
				mediaView.stop();
			}
		}

		public void mute() {
			Logger.log("NATIVE_AD", this + "mute");
			// Acts and tracks only when the state actually changes, so repeated mute calls send
			// one mute event.
			if (mediaView != null && !mediaView.isMute()) {
				mediaView.mute();

				if (nativeAd != null)
					nativeAd.trackMute();
			}
		}

		public void unmute() {
			Logger.log("NATIVE_AD", this + "unmute");
			if (mediaView != null && mediaView.isMute()) {
				mediaView.unmute();

				if (nativeAd != null)
					nativeAd.trackUnmute();
			}
		}

		public boolean isMute() {
			Logger.log("NATIVE_AD", this + "isMute");
			// Reports muted when no card exists.
			return mediaView != null ? mediaView.isMute() : true;
		}

		public void setAutoplay(boolean autoplay) {
			Logger.log("NATIVE_AD", this + "setAutoplay: %s", String.valueOf(autoplay));
			this.autoplay = autoplay;
		}

		public void setFullScreenMode(NativeAd.FullScreenMode mode) {
			if (mediaView != null && mode != null) {
				// Passes the mode's string form in upper case to the card.
				mediaView.setFullScreenMode(mode.toString().toUpperCase());
			}
		}

		public boolean isPlaying() {
			return mediaView != null ? mediaView.isPlaying() : false;
		}

		/**
		 * Only VISIBLE with autoplay on starts playback; other values neither stop nor pause the
		 * card.
		 */
		public void setVisibility(int visibility) {
			if (visibility == View.VISIBLE && autoplay) {
				play();
			}
		}

		public boolean isPaused() {
			return mediaView != null ? mediaView.isPaused() : false;
		}
	}

	/**
	 * Keeps the application context so the ad does not hold an activity. It registers the
	 * placement, creates a main-looper handler used to post load results, and creates the session
	 * token for request keys.
	 */
	public NativeAdImpl(Context context, String placementId) {
		this.context = context.getApplicationContext();
		this.imageBaseUrl = CdnConfig.getInstance(this.context).getBasePath();
		this.adManager = AdManager.getInstance(this.context);

		this.placementId = placementId;
		this.clickListener = new InteractionListener();
		this.adVersion = 1;
		this.adManager.registerPlacement(this.placementId);
		this.handler = new Handler(this.context.getMainLooper());

		this.sessionId = this.adManager.createToken();

		Logger.log("NATIVE_AD", this + "Native Ad init");
	}

	public boolean isVisible() {
		// True only while a registered view still exists and is shown.
		return viewRef != null && viewRef.get() != null && viewRef.get().isShown();
	}

	// the cards have no full-screen mode; the change is only logged
	protected void handleEnterFullScreen() {
		Logger.log("NATIVE_AD", "enter full screen " + placementId);
	}

	protected void handleExitFullScreen() {
		Logger.log("NATIVE_AD", "exit full screen " + placementId);
	}

	protected NativeAdListener getAdListener() {
		return adListener;
	}

	public void setVideoAutoRepeat(boolean v) {
		Logger.log("NATIVE_AD", this + "setIsVideoAutoRepeat " + v);
		videoAutoRepeat = v;
	}

	public boolean isVideoAutoRepeat() {
		return videoAutoRepeat;
	}

	/**
	 * Does nothing if either the image or the view is null, and posts loading through a handler on
	 * the view context's main looper.
	 */
	public static void loadImage(NativeAd.Image image, ImageView imageView) {
		if (image != null && imageView != null) {
			Context context = imageView.getContext();
			ImageLoader.load(context, new Handler(context.getMainLooper()), image.getUrl(), imageView, image.getUrl(), false);
		}
	}

	/**
	 * Every call on the wrapper catches and logs listener exceptions, so the app's code cannot
	 * break the ad's flow.
	 */
	public void setAdListener(final __AdListener listener) {
		Logger.log("NATIVE_AD", this + "setAdListener");
		if (listener == null) {
			adListener = null;
		} else {
			// video events are only forwarded to listeners that implement them
			if (listener != null) {
				// getMethods includes inherited public methods. Once a match sets the flag, it
				// stays true for this ad even if a later listener has no such method.
				Method[] methods = listener.getClass().getMethods();
				for (Method m : methods) {
					if (m.getName().equals("onVideoStart")) {
						hasVideoStartListener = true;
						break;
					}
				}
			}
			adListener = new NativeAdListener() {

				@Override
				public void onError(AdError adError) {
					try {
						listener.onError(adError);
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}

				@Override
				public void onAdClicked() {
					try {
						listener.onAdClicked();
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}

				@Override
				public void onAdLoaded() {
					try {
						listener.onAdLoaded();
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}

				@Override
				public void onAdImpression() {
					try {
						listener.onAdImpression();
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}

				@Override
				public void onAdMute() {
					try {
						listener.onAdMute();
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}

				@Override
				public void onAdUnmute() {
					try {
						listener.onAdUnmute();
					} catch (Exception ex) {
						Logger.logException(ex);
					}
				}

				@Override
				public void onVideoStart() {
					// The three video callbacks are dropped unless the scan found onVideoStart.
					if (hasVideoStartListener) {
						try {
							listener.onVideoStart();
						} catch (Exception ex) {
							Logger.logException(ex);
						}
					}
				}

				@Override
				public void onVideoEnd() {
					if (hasVideoStartListener) {
						try {
							listener.onVideoEnd();
						} catch (Exception ex) {
							Logger.logException(ex);
						}
					}
				}

				@Override
				public void onVideoProgress(int duration, int currentTime) {
					if (hasVideoStartListener) {
						try {
							listener.onVideoProgress(duration, currentTime);
						} catch (Exception ex) {
							Logger.logException(ex);
						}
					}
				}
			};
			// If a model is already loaded, the new listener gets onAdLoaded immediately on the
			// calling thread, so a listener set after loading still learns of it.
			if (adModel != null && adListener != null) {
				adListener.onAdLoaded();
			}
		}
	}

	/**
	 * Loads a campaign for this placement. A blocked placement reports error 103 and event 3 at
	 * once. A timeout of 0 blocks the caller and delivers the result synchronously. Any other
	 * timeout delivers through a callback.
	 */
	public void loadAd(final long timeout) {
		try {
			final long startTime = SystemClock.elapsedRealtime();
			loadComplete = false;
			++loadCount;

			Logger.log("NATIVE_AD", this + "loadAd timeout[" + timeout + "]");

			// block
			{
				if (adManager.isRequestBlocked(placementId)) {
					loadComplete = true;

					if (adListener != null)
						adListener.onError(buildError(placementId, 103));
					reportEvent(3, startTime);
					return;
				}
			}

			// do request
			String key = new StringBuilder(String.valueOf(this.sessionId)).append("_").append(placementId).append("_")
					.append(adVersion).toString();
			// A new session token is made on every load and later handed to the card by
			// setNativeAd.
			this.sessionToken = this.adManager.createToken();
			if (timeout == 0) {
				AdRequestManager.RequestStatus requestStatus = new AdRequestManager.RequestStatus();
				this.adModel = this.adManager.getRequestManager().requestCampaign(key, placementId, adVersion, null, requestStatus);
				// Reports 1 on success, or the request's own state when no model came back.
				reportEvent(adModel == null ? requestStatus.state : 1, startTime);
				loadComplete = true;
				if (adListener != null) {
					if (adModel != null)
						adListener.onAdLoaded();
					else
						adListener.onError(buildError(placementId, 103));

				}
			} else {
				// Neither the synchronous nor the asynchronous branch clears the old model
				// beforehand; the async failure path sets it to null, discarding any previously
				// loaded ad.
				this.adManager.getRequestManager().requestAd(key, placementId, adVersion, new AdRequestManager.AdCallback() {

					@Override
					public void onSuccess(final AdModel campaign) {
						// loadComplete and adModel are set on the calling thread; only the listener
						// call is posted to the main thread.
						loadComplete = true;
						reportEvent(1, startTime);
						adModel = campaign;
						if (adListener != null && handler != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (adListener != null)
										adListener.onAdLoaded();
								}
							});
						}
					}

					@Override
					public void onFailure(final int errorCode) {
						loadComplete = true;
						reportEvent(errorCode, startTime);
						adModel = null;
						if (adListener != null && handler != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (adListener != null)
										adListener.onError(buildLoadError(placementId, errorCode, timeout));
								}
							});
						}
					}
				}, null, timeout);

			}
		} catch (Exception exception) {
			Logger.logException(exception);
		}
	}

	private void attachInteractionListeners(View clickable) {
		clickable.setOnClickListener(clickListener);
		clickable.setOnTouchListener(clickListener);
	}

	/**
	 * Depth-first walk, parent before children. A MediaView is added itself, but its children are
	 * not, so they keep their own touch handling.
	 */
	private void collectViews(List<View> views, View view) {
		views.add(view);
		if (view instanceof ViewGroup && !(view instanceof NativeAd.MediaView)) {
			ViewGroup parent = (ViewGroup) view;
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				collectViews(views, child);
			}
		}
	}

	/**
	 * Makes the whole tree under view clickable; registerViews then unregisters again before
	 * attaching.
	 */
	public void registerViewForInteraction(View view) {
		Logger.log("NATIVE_AD", this + "registerViewForInteraction");

		unregisterView();
		if (view == null || adModel == null) {
			Logger.log("NATIVE_AD", this + "registerViewForInteraction but view == null or data == null");
			return;
		}

		List<View> clickables = new ArrayList<View>();
		collectViews(clickables, view);

		registerViews(view, clickables);
	}

	public void registerViews(View view, List clickableViews) {
		Logger.log("NATIVE_AD", this + "registerViewForInteraction");

		unregisterView();
		// Any previous registration has already been removed by this point, so an invalid call
		// leaves no views registered.
		if (view == null || adModel == null || clickableViews == null || clickableViews.size() == 0) {
			Logger.log("NATIVE_AD", this + "registerViewForInteraction but view == null or data == null || List size== 0");
			return;
		}
		// Only the root is remembered, and only weakly; unregisterView walks the tree again from
		// it.
		this.viewRef = new WeakReference<>(view);
		for (Object clickable : clickableViews) {
			// Entries that are not Views are skipped silently.
			if (clickable instanceof View)
				attachInteractionListeners((View) clickable);
		}
	}

	public void setTouchListener(View.OnTouchListener touchListener) {
		touchListenerRef = new WeakReference<View.OnTouchListener>(touchListener);
	}

	public void unregisterView() {
		Logger.log("NATIVE_AD", this + "unregisterView");
		if (this.viewRef != null && this.viewRef.get() != null) {
			detachInteractionListeners(this.viewRef.get());
			this.viewRef = null;
		}
	}

	/**
	 * Mirrors collectViews: it clears both listeners across the same tree and leaves MediaView
	 * children alone.
	 */
	private void detachInteractionListeners(View clickable) {
		clickable.setOnClickListener(null);
		clickable.setOnTouchListener(null);
		if (clickable instanceof ViewGroup && !(clickable instanceof NativeAd.MediaView)) {
			ViewGroup parent = (ViewGroup) clickable;
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				detachInteractionListeners(child);
			}
		}
	}

	public String getTitle() {
		if (adModel == null) {
			return null;
		}
		Asset asset = adModel.getAsset(AdComponentType.TITLE1);
		// Returns null when no ad is loaded or the asset is absent.
		return asset != null ? ((TextAsset) asset).getText() : null;
	}

	public NativeAd.Image getIcon() {
		if (adModel == null) {
			return null;
		}
		Asset asset = adModel.getAsset(AdComponentType.ICON1);
		// The URL is the base path captured at construction followed by the file name; for
		// example, base "b/" and file "i.png" give "b/i.png".
		return asset != null ? new NativeAd.Image(new StringBuilder(String.valueOf(imageBaseUrl)).append(
				((ImageAsset) asset).getFileName()).toString(), ((ImageAsset) asset).getWidth(), ((ImageAsset) asset).getHeight()) : null;
	}

	public String getCoverUrl(Context ctx) {
		if (adModel == null) {
			return null;
		}
		Asset asset = adModel.getAsset(AdComponentType.COVER);
		if (asset == null) {
			return null;
		}
		String path = ((ImageAsset) asset).getFileName();
		// Unlike getIcon, the base path is read at call time through the given context.
		String baseUrl = CdnConfig.getInstance(ctx).getBasePath();
		return new StringBuilder(String.valueOf(baseUrl)).append(path).toString();
	}

	public String getCallToAction() {
		if (adModel == null) {
			return null;
		}
		Asset asset = adModel.getAsset(AdComponentType.CALL_TO_ACTION);
		return asset != null ? ((TextAsset) asset).getText() : null;
	}

	public String getDescription() {
		if (adModel == null) {
			return null;
		}
		Asset asset = adModel.getAsset(AdComponentType.DESC1);
		return asset != null ? ((TextAsset) asset).getText() : null;
	}

	public void setAutoControlVolume(boolean value) {
		Logger.log("NATIVE_AD", this + "setIsAutoControllVolume: %s", String.valueOf(value));
		autoControlVolume = value;
	}

	protected boolean isAutoControlVolume() {
		return autoControlVolume;
	}

	public boolean isReady() {
		// Defers entirely to the inherited cache check.
		return isCached();
	}

	public AdModel.CampaignState getState() {
		// Null when no ad is loaded.
		return adModel != null ? adModel.getState() : null;
	}

	public String getPlacement() {
		return placementId;
	}

	public void setMediaRect(Rect rect) {
		mediaRect = rect;
	}

	public Rect getMediaRect() {
		return mediaRect;
	}
}
