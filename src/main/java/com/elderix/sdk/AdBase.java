/*
 * Holds the state shared by an ad placement wrapper: the loaded ad model, the manager it reports
 * to, its placement and session token, and flags for the load and view lifecycle. Subclasses fill
 * these fields and call the protected track and report helpers. Each track helper goes through
 * trackEvent, which marks whether this instance is sending the trigger for the first time before
 * passing it to the manager. The static builders turn numeric request results into AdError values.
 * The getters read the model and fall back to 0, false or null when no model is loaded.
 */
package com.elderix.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.tracking.TriggerType;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.util.AdModelUtils;
import com.elderix.sdk.model.actions.TriggerResponse;
import com.intowow.sdk.AdError;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public abstract class AdBase {

	protected Context context = null ;
	protected AdManager adManager = null ;
	protected AdModel adModel = null ;
	protected String placementId = null ;
	protected String sessionToken = null ;
	protected String deviceId = null ;
	/**
	 * Position of the ad in the host app. It defaults to 1 and is sent with every report and
	 * tracked event.
	 */
	protected int place = 1 ;
	protected Rect visibleRect = new Rect() ;
	/**
	 * Triggers this instance has already sent. trackEvent uses it to flag only the first send of
	 * each trigger as unique.
	 */
	protected Set<TriggerType> trackedEvents = new HashSet<TriggerType>() ;
	
	/**
	 * Empty until a subclass assigns a token. DisplayAd2 uses it as the prefix of the key built
	 * for each load.
	 */
	protected String requestKey = "" ;
	protected int loadCount = 0 ;
	protected boolean loaded = false ;
	protected boolean destroyed = false ;
	protected boolean rendered = false ;
    protected WeakReference<View> viewRef = null ;
	/**
	 * Process id captured when the instance is created. toString prints it beside the current
	 * thread id.
	 */
	protected int pid = android.os.Process.myPid() ;
	
	public AdBase() {
		
	}
	
	@Override
	public String toString() {
		// Builds a compact log prefix of short labels and values, and callers append their message
		// after the trailing arrow. It calls isCached, which queries the manager whenever a model
		// is loaded.
		StringBuilder sb = new StringBuilder() ;
		sb.append("pid[").append(pid).append("]");
		sb.append("tid[").append(Thread.currentThread().getId()).append("]");
		sb.append("Key[").append(requestKey).append("]");
		sb.append("Aid[").append(getAdId()).append("]");
		sb.append("V[").append(isCached()).append("]");
		sb.append("T[").append(sessionToken).append("]");
		sb.append("F[").append(loaded).append("]");
		sb.append("D[").append(destroyed).append("]");
		sb.append("L[").append(loadCount).append("]");
		sb.append("P[").append(placementId).append("]");
		sb.append("C[").append(context == null).append("]");
		sb.append("R[").append(rendered).append("]");
		sb.append("=> ");
		return sb.toString() ;
	}
	
	public static AdError buildError(String placementId, int error) {
		// Codes 100, 101, 102 and 104 keep their value, and any other input becomes 103 with a
		// no-fill message. For example, buildError(null, 7) gives code 103 and "Request AD(null),
		// No Fill Error".
		int code = 103 ;
		StringBuilder sb = new StringBuilder() ;	
		if (placementId == null) {
			placementId = "null" ;
		}
		switch (error) {
		case 100:
			sb.append(String.format("Request AD(%s), Network Error", placementId));
			code = 100 ;
			break ;
		case 101:
			sb.append(String.format("Request AD(%s), Server Error", placementId));
			code = 101 ;
			break ;
		case 102:
			sb.append(String.format("Request AD(%s), Internal Error", placementId));
			code = 102 ;
			break ;
		case 104:
			sb.append(String.format("Request AD(%s), SDK Init Not Ready Error", placementId));
			code = 104 ;
			break ;
		default:
			sb.append(String.format("Request AD(%s), No Fill Error", placementId));
			code = 103 ;
			break ;
		}
		
		return new AdError(code, sb.toString());
	}
	
	public static AdError buildLoadError(String placementId, int error, long timeout) {
		// Maps load failures onto the same public codes: 10 to 100, 9 to 105 with the timeout in
		// the text, 4 and 5 to 104, 6 to 106, and anything else to 103. For example, error 9 with
		// timeout 3000 gives code 105 and a message ending "timeout for 3000 milliseconds".
		int code = 103 ;
		StringBuilder sb = new StringBuilder() ;	
		if (placementId == null) {
			placementId = "null" ;
		}
		switch (error) {
		case 10:
			sb.append(String.format("Request AD(%s), Network Error", placementId));
			code = 100 ;
			break ;
		case 9:
			sb.append(String.format("Request AD(%s), timeout for %d milliseconds", placementId, timeout));
			code = 105 ;
			break ;
		case 4:
		case 5:
			sb.append(String.format("Request AD(%s), SDK Init Not Ready Error", placementId));
			code = 104 ;
			break ;
		case 6:
			sb.append(String.format("Request AD(%s), invalid placement", placementId));
			code = 106 ;
			break ;
		default:
			sb.append(String.format("Request AD(%s), No Fill Error", placementId));
			code = 103 ;
			break ;
		}
		
		return new AdError(code, sb.toString());
	}
	
	public boolean isCached() {
		if (adModel == null) {
			return false ;
		}
		// The manager keeps the cache state, keyed by placement and the model's cache key.
		return adManager.isAdCached(this.placementId, this.adModel.getCacheKey()) ;
	}
	
	public long getTotalFileSize() {
		long size = 0 ;
		// The file size needs both a model and a context. If either is missing, the result is 0.
		if (adModel == null) {
			Logger.log("I2WAPI", "getTotalFileSize data is null") ;
			return size ;
		}
		
		if (context == null) {
			Logger.log("I2WAPI", "getTotalFileSize context is null") ;
			return size ;
		}
		size = adModel.getTotalFileSize(context) ;
		
		return size ;
	}
	
	public boolean isInteractive() {
		if (adModel == null) {
			return false ;
		}
		return AdModelUtils.isInteractive(adModel.getAdType()) ;
	}
	
	public int getAdId() {
		if (adModel != null) {
			return adModel.getAdId() ;
		}
		return 0 ;
	}
	
	public String getClickUrl() {
		if (adModel == null) {
			return null ;
		}
		
		// Looks up the CLICK trigger for the wildcard resource "*". The result is null when the
		// model has no such trigger.
		TriggerResponse response = adModel.getTriggerResponse("*", TriggerType.CLICK) ;
		
		if (response != null) {
			return response.getUrl() ;
		}
		else {
			return null ;
		}
	}
	
	protected void reportEvent(int result, long startTime) {
		// The caller supplies the result code. DisplayAd2 passes 1 on a fill, 3 when the placement
		// is blocked, and the request status or failure code otherwise.
		adManager.reportRequestResult(sessionToken, placementId, place, result, startTime) ;
	}
	
	protected void trackImpression() {
		track(TriggerType.IMPRESSION);
	}
	
	protected void onStopped() {
	}
	
	protected void trackClick() {
		// Sends CLICK_TRACKING before CLICK, so each click delivers two events to the manager.
		track(TriggerType.CLICK_TRACKING);
		track(TriggerType.CLICK);
	}
	
	protected void trackMute() {
		track(TriggerType.MUTE);
	}
	
	protected void trackUnmute() {
		track(TriggerType.UNMUTE);
	}
	
	protected void trackStart() {
		track(TriggerType.START);
	}
	
	protected void trackReplay() {
		track(TriggerType.REPLAY);
	}
	
	protected void trackRewind() {
		track(TriggerType.REWIND);
	}
	
	protected void trackFirstQuartile() {
		track(TriggerType.FIRST_QUARTILE);
	}
	
	protected void trackMidpoint() {
		track(TriggerType.MIDPOINT);
	}
	
	protected void trackThirdQuartile() {
		track(TriggerType.THIRD_QUARTILE);
	}
	
	protected void trackComplete() {
		track(TriggerType.COMPLETE);
	}
	
	private void track(TriggerType event) {
		// Every protected track helper ends here, using the current place.
		track(event, this.place) ;
	}
	
	private void track(TriggerType event, int place) {
		trackEvent("*", event, place) ;
	}

	private void trackEvent(String resId, TriggerType event, int place) {
		// The first send of a trigger by this instance is reported as unique. Repeats, including
		// those after the view is rebuilt, go out with uniqEvent false, because trackedEvents is
		// never cleared.
		boolean uniqEvent = true ;
		if (trackedEvents.contains(event)) {
			uniqEvent = false ;
		}
		
		if (uniqEvent) {
			trackedEvents.add(event) ;
		}
		
		// Requires a loaded model, since the event carries both its ad id and the model itself.
		adManager.trackEvent(adModel.getAdId(), this.place, placementId, sessionToken, resId, sessionToken, event, uniqEvent, adModel) ;
	}
}
