/*
 * Drives one ad placement from request to display. The constructor registers the placement and
 * fixes a request key. loadAd fetches a model either on the calling thread (timeout 0) or through
 * a callback, and loadView turns that model into an AdView whose card callbacks feed the inherited
 * tracking helpers and the app's listener. Asynchronous results are posted to the main thread
 * before the view is built or the listener is called. If the listener is set after a model
 * arrives, setAdListener builds the view and reports the load at that point. Playback, mute and
 * resize calls pass to the current AdView and do nothing until one exists.
 */
package com.elderix.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.campaign.AdRequestManager;
import com.elderix.sdk.util.CdnConfig;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.ui.view.card.AdView;
import com.elderix.sdk.ui.view.card.CardFactory;
import com.elderix.sdk.ui.view.card.ViewFactory;
import com.intowow.sdk.__AdListener;

import java.lang.reflect.Method;
import java.util.Map;

public class DisplayAd2 extends AdBase {
	final private static String TAG = "DISPLAY_AD" ;
	private AdView videoView = null ;
	private __AdListener listener = null ;
	/**
	 * loadView reads this only when it builds a view, so a change affects views built afterwards.
	 */
	private boolean autoplay = false ;
	/**
	 * Set by play. It stops the autoplay start listener from starting playback a second time.
	 */
	private boolean playStarted = false ;
	/**
	 * Set by detectVideoListener. It gates forwarding of video start, end and progress events to
	 * the listener.
	 */
	private boolean hasVideoListener = false ;
	private boolean autoRepeat = true ;
	/**
	 * Width passed to the AdView. It stays -1 until setWidth or resize supplies a value.
	 */
	private int width = -1 ;
	private Handler mainHandler = null ;
	private Map<String, Object> extras = null ;
	
	public DisplayAd2(Context context, String placementId, Map<String, Object> extras) {
		init(context, placementId, extras) ;
	}
	
	private void init(Context context, String placementId, Map<String, Object> extras) {
		// Only the application context is kept. destroy later sets it to null, and the load paths
		// treat a null context as a destroyed ad.
		this.context = context.getApplicationContext() ;
		this.deviceId = CdnConfig.getInstance(this.context).getDeviceId() ;
		this.adManager = AdManager.getInstance(this.context) ;
		this.placementId = placementId ;
		this.place = 1 ;
		this.adManager.registerPlacement(this.placementId) ;
		// Handler on the main looper. Asynchronous request results are posted through it, so the
		// view is built and the listener called on the UI thread.
		this.mainHandler = new Handler(this.context.getMainLooper()) ;
		this.extras = extras ;
		// One request key per instance, reused by every loadAd call. The session token, by
		// contrast, is recreated on each load.
		this.requestKey = adManager.createToken() ;
		Logger.log(TAG, this + "Init") ;
	}
	
	/**
	 * Specify the place of the ad in current APP
	 * 
	 * @params place, The place of the ad in current APP
	 */
	public void setPlace(int place) {
		Logger.log(TAG, this + "setPlace[" + place + "]") ;
		this.place = place ;
	}
	
	/**
	 * Specify the width of the ad in pixels
	 * 
	 * @params width, Set the width of the ad in pixels.
	 */
	public void setWidth(int width) {
		Logger.log(TAG, this + "setWidth[" + width + "]") ;
		this.width = width ;
	}
	
	/**
	 * Return the real view of the Ad.
	 * 
	 * @return
	 * 		Return the real view.
	 */
	public View getView() {
		Logger.log(TAG, this + "getView") ;
		return currentView() ;
	}

	private View currentView() {
		View view = null ;
		if (videoView != null) {
			view = this.videoView.getView() ;
		}
		
		return view ;
	}
	
	/**
	 * Specify if to auto repeat the video
	 * 
	 * @params autoRepeat, true to auto repeat the video on complete, false to not.
	 */
	public void setVideoAutoRepeat(boolean autoRepeat) {
		Logger.log(TAG, this + "setIsVideoAutoRepeat[" + autoRepeat + "]") ;
		// Stored for views built later and also applied at once to the current view.
		this.autoRepeat = autoRepeat ;
		if (this.videoView != null) {
			this.videoView.setAutoRepeat(this.autoRepeat) ;
		}
	}
	
/****************************************************************
 *		Private 
 ****************************************************************/
	
	/**
	 * Build the view, set callback for view
	 * 
	 * @return
	 * 		return true for success, and false for error
	 */
	private boolean loadView() {
		boolean ret = true ;
		try {
			Logger.log(TAG, this + "loadView") ;
			// Any previous AdView is emptied and destroyed before a new one replaces it. The cast
			// assumes its view is a RelativeLayout.
			if (videoView != null) {
				if (videoView.getView() != null) {
					((RelativeLayout)videoView.getView()).removeAllViews() ;
				}
				videoView.destroy() ;
			}
			
			// Without a context, which is the state after destroy, no view is built and the caller
			// reports an error.
			if (context == null) {
				ret = false ;
				return ret ;
			}
			
			// Reset for each build, since the new view has neither rendered nor started playing.
			rendered = false ;
			playStarted = false ;
			// ViewFactory chooses a factory by the model's ad type, so adModel must be set. The
			// callback maps each card event to a tracking call and, for some events, a listener
			// call. Each handler catches its own exceptions, so a failing listener or tracker does
			// not reach the view.
			videoView = ViewFactory
					.forType(adModel.getAdType())
					.createAdView(context,
							AdContext.STREAM,
							adModel,
							new CardFactory.CardCallback() {
								@Override
								public void onStart() {
									try {
										Logger.log(TAG, DisplayAd2.this + "onStart") ;
										// The impression is reported to the manager before the app
										// is told.
										trackImpression();
										if (listener != null) {
											listener.onAdImpression();
										}
									}
									catch (Exception e) {
										Logger.logException(e) ;
									}
								}

								@Override
								public void onStop() {
									try {
										Logger.log(TAG, DisplayAd2.this + "onStop") ;
										// Calls the base-class hook, which is empty unless a
										// subclass overrides it.
										onStopped();
									}
									catch (Exception e) {
									}
								}

								@Override
								public void onClick() {
									try {
										Logger.log(TAG, DisplayAd2.this + "onClick") ;
										trackClick();
										if (listener != null) {
											listener.onAdClicked();
										}
									}
									catch (Exception e) {
									}
								}

								@Override
								public void onMute() {
									try {
										Logger.log(TAG, DisplayAd2.this + "onMute") ;
										trackMute();
										if (listener != null) {
											listener.onAdMute();
										}
									}
									catch (Exception e) {
									}
								}

								@Override
								public void onUnmute() {
									try {
										Logger.log(TAG, DisplayAd2.this + "onUnmute") ;
										trackUnmute();
										if (listener != null) {
											listener.onAdUnmute();
										}
									}
									catch (Exception e) {
									}
								}

								@Override
								public void onReplay() {
									try {
										Logger.log(TAG, DisplayAd2.this + "onReplay") ;
										trackReplay();
									}
									catch (Exception e) {
									}
								}

								// Pause, resume and close events are neither tracked nor
								// forwarded.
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
								public void onPlayStart() {
									try {
										trackStart();
									}
									catch (Exception e) {
									}
								}

								@Override
								public void onFirstQuartile() {
									try {
										trackFirstQuartile();
									}
									catch (Exception e) {
									}
								}

								@Override
								public void onMidpoint() {
									try {
										trackMidpoint();
									}
									catch(Exception e) {} ;
								}

								@Override
								public void onThirdQuartile() {
									try {
										trackThirdQuartile();
									}
									catch (Exception e) {
									}
								}

								@Override
								public void onComplete() {
									try {
										trackComplete();
									}
									catch (Exception e) {
									}
								}

								@Override
								public void onVideoStart() {
									// Video events reach the listener only when
									// detectVideoListener found an onVideoStart method on it.
									if (hasVideoListener) {
										try {
											Logger.log(TAG, DisplayAd2.this + "onVideoStart") ;
											if (listener != null) {
												listener.onVideoStart();
											}
										}
										catch (Exception e) {
										}
									}
								}

								@Override
								public void onVideoEnd() {
									if (hasVideoListener) {
										try {
											Logger.log(TAG, DisplayAd2.this + "onVideoEnd") ;
											if (listener != null) {
												listener.onVideoEnd();
											}
										}
										catch (Exception e) {
										}
									}
								}

								@Override
								public void onVideoProgress(int play, int total) {
									if (hasVideoListener) {
										try {
											if (listener != null) {
												listener.onVideoProgress(play,
														total);
											}
										}
										catch (Exception e) {
										}
									}
								}

								@Override
								public void onRewind() {
									try {
										trackRewind();
									}
									catch (Exception e) {
									}
								}
							});

			videoView.setPlacementId(this.placementId);
			videoView.setSessionToken(this.sessionToken) ;
			videoView.setPlace(this.place) ;
			videoView.setAutoRepeat(this.autoRepeat) ;
			
			if (this.autoplay) {
				this.videoView.setStartListener(new AdView.StartListener() {

					@Override
					public void onResult(int result) {
						// Result 0 starts playback unless play already ran, so autoplay and a
						// manual play do not both start it.
						if (result == 0) {
							if (playStarted == false) {
								play();
							}
						}

					}

				});
			}
			this.videoView.setExtras(extras);
			this.videoView.setWidth(this.width);
			// The ad counts as rendered only when the factory produced a real view. The visible
			// rect then covers the whole ad; for example, a 320 by 180 ad gives Rect(0, 0, 320,
			// 180).
			if (currentView() != null) {
				rendered = true ;
				setVisibleRect(new Rect(0, 0, videoView.getAdWidth(), videoView.getAdHeight())) ;
			}
		}
		catch(Exception e) {
			// Any exception during the build leaves the ad unrendered and returns false to the
			// caller.
			rendered = false ;
			Logger.logException(e) ;
			ret = false ;
		}
		
		return ret ;
	}
	
/****************************************************************
 *     Public Interface
 ****************************************************************/

	/**
	 * Request an AD from server
	 * 
	 * @params timeout, The request timeout for getting the AD
	 */
	public void loadAd(final long timeout) {
		try {
			final long startTime = SystemClock.elapsedRealtime() ;
			// Each call clears loaded and counts the attempt. loaded becomes true again once any
			// result, success or failure, is known.
			loaded = false ;
			loadCount++ ;
			Logger.log(TAG, this + "loadAd timeout: %s", String.valueOf(timeout)) ;
			// A blocked placement fails at once with a no-fill error and reports result 3 without
			// making a request.
			if (adManager.isRequestBlocked(placementId)) {
				this.loaded = true;
				if (listener != null) {
					listener.onError(buildError(placementId, 103));
				}
				reportEvent(3, startTime) ;
				return ;
			}
			
			// The request key joins the instance key, placement and place. For example, requestKey
			// k1, placement P7 and place 2 give "k1_P7_2".
			String key = this.requestKey + "_"
					+ this.placementId + "_" + this.place ;
			sessionToken = adManager.createToken() ;
			// A zero timeout asks the request manager for a campaign on the calling thread. The
			// listener is then called directly, not through mainHandler.
			if (timeout == 0) {
				AdRequestManager.RequestStatus status = new AdRequestManager.RequestStatus() ;
				this.adModel = adManager.getRequestManager().requestCampaign(key,
						this.placementId, this.place, null, status) ;
				if (this.adModel == null){
					// A miss reports the request status state, and a fill reports 1.
					reportEvent(status.state, startTime) ;
				}
				else {
					reportEvent(1, startTime) ;
				}
				this.loaded = true ;
				if (this.listener != null) {
					// A null context means destroy has run. The model is dropped and an internal
					// error (102) is reported.
					if (context == null) {
						this.adModel = null ;
						listener.onError(buildError(placementId, 102)) ;
						return ;
					}
					// A missing model and a failed build both surface as no fill (103). With no
					// listener, the model is kept so that setAdListener can build the view later.
					if (this.adModel != null && loadView()) {
						this.listener.onAdLoaded();
					} else {
						this.listener
								.onError(buildError(placementId, 103));
					}
				}
			}
			else {
				adManager.getRequestManager().requestAd(key, this.placementId, this.place,
						new AdRequestManager.AdCallback() {

							@Override
							public void onSuccess(AdModel adModel) {
								// View work from this callback is posted to the main thread below
								// rather than done here.
								loaded = true ;
								reportEvent(1, startTime) ;
								DisplayAd2.this.adModel = adModel;
								if (listener != null && mainHandler != null) {
									if (context != null) {
										mainHandler.post(new Runnable() {

											@Override
											public void run() {
												// The listener is read again on the main thread,
												// because it may have been replaced or cleared
												// before the post runs.
												if (listener == null) {
													return;
												}
												if (loadView()) {
													listener.onAdLoaded();
												} 
												else {
													// On this path a failed view build reports 102,
													// whereas the timeout-0 path reports 103.
													listener.onError(buildError(placementId, 102));
												}
											}

										});	
									}
									else {
										// The ad was destroyed before the result arrived, so the
										// model is discarded and only an error is posted.
										DisplayAd2.this.adModel = null ;
										mainHandler.post(new Runnable() {
											@Override
											public void run() {
												if (listener != null) {
													listener.onError(buildError(placementId, 102)) ;
												}
											}
										}) ;
									}
									
								}
							}

							@Override
							public void onFailure(final int error) {
								loaded = true ;
								// The raw failure code is reported first, then mapped for the app
								// by buildLoadError together with the timeout.
								reportEvent(error, startTime) ;
								adModel = null ;
								if (listener != null && mainHandler != null) {
									mainHandler.post(new Runnable() {

										@Override
										public void run() {
											if (listener != null) {
												listener.onError(buildLoadError(placementId, error, timeout));
											}
										}

									});
								}
							}
						}, null, timeout);
			}
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Set the listener for ad events.
	 * 
	 * @param listener
	 *            The listener of the events.
	 */
	public void setAdListener(__AdListener listener) {
		try {
			Logger.log(TAG, this + "setAdListener") ;
			this.listener = listener;
			// Sets hasVideoListener from the new listener's methods.
			detectVideoListener();
			if (adModel != null && this.listener != null) {
				// A model that arrived before any listener was set is delivered now. An existing
				// view is reused, or a new one is built; a failed build reports 102.
				if (currentView() != null || loadView()) {
					this.listener.onAdLoaded();
				}
				else {
					this.listener.onError(buildError(placementId, 102));
				}
			}
		}
		catch(Exception e) {
			Logger.logException(e) ;
		}
	}
	
	/**
	 * Set if it is allowed to start the video automatically.
	 * This must be configured before loaded ad.
	 * 
	 * @params autoplay, true to allow to start the video automatically, false to not.
	 */
	public void setAutoplay(boolean autoplay) {
		Logger.log(TAG, this + "setAutoplay: %s", String.valueOf(autoplay)) ;
		this.autoplay = autoplay ;
	}
	
	/**
	 * Start playing the video.
	 */
	public void play() {
		Logger.log(TAG, this + "play") ;
		if (videoView != null) {
			// isHardwareAccelerated exists from API 11, so the value is logged only on those
			// levels.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				boolean hardware = videoView.getView().isHardwareAccelerated() ;
				Logger.log(TAG, this + "play, hardware acceleration: " + String.valueOf(hardware)) ;
			}
			// Set before starting, so the autoplay start listener sees that play has already run
			// if it fires.
			this.playStarted = true;
			videoView.start();
			videoView.startPlayback();
		}
	}
	
	/**
	 * Stop playing the video.
	 */
	public void stop() {
		Logger.log(TAG, this + "stop") ;
		if (videoView != null) {
			videoView.stop();
			videoView.stopPlayback();
		}
	}
	
	/**
	 * Mute the video.
	 */
	public void mute() {
		Logger.log(TAG, this + "mute") ;
		if (videoView != null) {
			if (videoView.isMute() == false) {
				videoView.mute();
			}
		}
	}
	
	/**
	 * Unmute the video.
	 */
	public void unmute() {
		Logger.log(TAG, this + "unmute") ;
		if (videoView != null) {
			if (videoView.isMute()) {
				videoView.unmute();
			}
		}
	}
	
	/**
	 * Return if the video is mute.
	 */
	public boolean isMute() {
		Logger.log(TAG, this + "isMute") ;
		if (videoView != null) {
			return videoView.isMute();
		}

		// With no view, the ad reports itself as muted.
		return true;
	}
	
	/**
	 * Destroy the Ad. An Ad can't be reused after destroyed.
	 */
	public void destroy() {
		try {
			// Marked first, so the flag stays set even if the teardown below throws; such
			// exceptions are ignored.
			this.destroyed = true ;
			if (videoView != null) {
				videoView.stop();
				if (videoView.getView() != null) {
					((RelativeLayout)videoView.getView()).removeAllViews() ;
				}
				videoView.destroy();
				rendered = false ;
			}
		}
		catch(Exception e) {
		}
		// Cleared after teardown. Later load results see a null context and report 102 instead of
		// building a view.
		this.context = null ;
		Logger.log(TAG, this + "destroy");
	}
	
	/**
	 * Return if the ad is interactive
	 */
	public boolean isInteractiveAd() {
		return this.isInteractive() ;
	}
	
	/**
	 * Return the ad id
	 */
	public int fetchAdId() {
		return this.getAdId() ;
	}
	
	/**
	 * Return the click url
	 */
	public String fetchClickUrl() {
		return this.getClickUrl() ;
	}
	
	// Video callbacks are only forwarded when the listener has an onVideoStart method.
	private void detectVideoListener() {
		if (listener != null) {
			// getMethods includes inherited public methods, so a match anywhere in the listener's
			// class hierarchy counts.
			Method[] methods = listener.getClass().getMethods();
			for (Method method : methods) {
				if (method.getName().equals("onVideoStart")) {
					hasVideoListener = true;
					break;
				}
			}
		}
	}

	public void setVisibleRect(Rect visibleRect) {
		this.visibleRect = visibleRect;
	}

	public Rect getVisibleRect() {
		return visibleRect;
	}

	public boolean isVideoPlaying() {
		if (videoView != null) {
			return videoView.isPlaying();
		}

		return false;
	}
	
	public boolean resize(int width) {
		boolean result = false;
		if (videoView != null) {
			this.width = width;
			videoView.resize(width);
			// Acts only when a view exists. The width is stored for later builds, the view is
			// resized, and the visible rect is reset to the new ad size.
			setVisibleRect(new Rect(0, 0, this.videoView.getAdWidth(), this.videoView.getAdHeight()));
			result = true;
		}
		return result;
	}
}
