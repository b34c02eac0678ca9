/*
 * Wraps one interstitial placement around the shared AdManager: the constructor registers the
 * placement, load fetches an ad model either at once or through a timed callback, and show starts
 * InterstitialAdActivity with that model packed into the intent extras. The inherited adModel and
 * sessionToken are the shared state: load sets them, show reads them, and isReady and getState
 * report on adModel. Order matters, because show does nothing until a load has produced a model,
 * and after release has cleared the context show does nothing at all. The listener hears of loads
 * and errors directly and is registered with the manager only when showing.
 */
package com.elderix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;

import com.elderix.sdk.campaign.AdManager;
import com.elderix.sdk.campaign.AdRequestManager;
import com.elderix.sdk.util.CdnConfig;
import com.elderix.sdk.model.AdModel;
import com.intowow.sdk.ActivityType;
import com.intowow.sdk.InterstitialAd;
import com.intowow.sdk.InterstitialAdActivity;

public class InterstitialAdWrapper extends AdBase {

    private InterstitialAd.__InterstitialAdListener listener = null;
    private Context context = null;
    private int enterAnimId = -1;
    private int exitAnimId = -1;
    private boolean animate = false;
    private boolean autoCloseWhenEngaged = false;

    /**
     * Every request from this wrapper uses place 1, and the placement is registered at
     * construction so the manager knows it before the first load.
     */
    public InterstitialAdWrapper(Context context, String placement) {
        this.context = context;
        this.adManager = AdManager.getInstance(context);
        this.placementId = placement;
        this.place = 1;
        this.adManager.registerPlacement(this.placementId);
        this.deviceId = CdnConfig.getInstance(context).getDeviceId();
    }

    /**
     * If a model is already loaded when a listener is attached, onAdLoaded fires at once, so a
     * listener set after a finished load still hears of it.
     */
    public void setListener(InterstitialAd.__InterstitialAdListener l) {
        listener = l;

        if (adModel != null && listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * A timeoutMs of 0 picks the direct path through requestCampaign, and any other value goes
     * through requestAd with a callback; startMs is taken first so each reportEvent call can
     * measure time from this call.
     */
    public void load(final long timeoutMs) {
        final long startMs = SystemClock.elapsedRealtime();

        // A blocked placement reports event 3 and error 103 without any request, and adModel and
        // sessionToken keep their earlier values.
        if (adManager.isRequestBlocked(placementId)) {
            reportEvent(3, startMs);

            if (listener != null) {
                listener.onError(buildError(placementId, 103));
            }
        } else {

            // The request key joins deviceId, placement and place with underscores, for example
            // "id_home_1".
            String key = this.deviceId + "_" + placementId + "_" + place;
            // Each request attempt gets a fresh token, which show later passes to the activity as
            // TOKEN.
            this.sessionToken = adManager.createToken();

            // On the direct path a null model means failure, and the state left in status is
            // reported instead of 1, so the failure reason reaches the event report.
            if (timeoutMs == 0) {
                AdRequestManager.RequestStatus status = new AdRequestManager.RequestStatus();
                adModel = adManager.getRequestManager().requestCampaign(key, placementId, place, null, status);
                reportEvent((adModel == null) ? status.state : 1, startMs);
                if (listener != null) {
                    if (adModel != null) {
                        listener.onAdLoaded();
                    } else {
                        listener.onError(buildError(placementId, 103));
                    }
                }
            } else {
                adManager.getRequestManager().requestAd(
                        key,
                        placementId,
                        place,
                        new AdRequestManager.AdCallback() {
                            @Override
                            public void onSuccess(AdModel ad) {
                                reportEvent(1, startMs);

                                InterstitialAdWrapper.this.adModel = ad;
                                if (listener != null) {
                                    listener.onAdLoaded();
                                }
                            }

                            // Clearing adModel here makes isReady false after a failed reload,
                            // even if an earlier load had succeeded; the error code and the
                            // timeout both go into the error given to the listener.
                            @Override
                            public void onFailure(int error) {
                                reportEvent(error, startMs);

                                adModel = null;
                                if (listener != null) {
                                    listener.onError(buildLoadError(placementId, error, timeoutMs));
                                }
                            }
                        },
                        null,
                        timeoutMs
                );
            }
        }
    }

    public void setAutoCloseWhenEngaged(boolean enable) {
        autoCloseWhenEngaged = enable;
    }

    /**
     * Without a loaded model, or after release has set context to null, nothing is launched and
     * nothing is registered.
     */
    public void show() {
        if (adModel != null && context != null) {

            if (listener != null) {
                AdManager.getInstance(context).registerListener(listener);
            }

            final Intent i = new Intent();
            i.setClass(context, InterstitialAdActivity.class);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as the application context.
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Bundle bundle = new Bundle();
            bundle.putInt("ACTIVITY_TYPE", ActivityType.SINGLE_OFFER.ordinal());
            // The model travels to the activity only as its toString form under PROFILE.
            bundle.putString("PROFILE", adModel.toString());
            bundle.putString("PLACEMENT", placementId);
            bundle.putString("TOKEN", sessionToken);
            bundle.putInt("IS_AUTO_CLOSE_WHEN_ENGAGED", (autoCloseWhenEngaged ? 1 : 0));

            if (animate) {
                bundle.putInt("ENTER_ANIM_ID", enterAnimId);

                i.putExtras(bundle);
                context.startActivity(i);

                // overridePendingTransition has effect only on an Activity and right after
                // startActivity, so a non-Activity context launches without the exit animation.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(enterAnimId, exitAnimId);
                }

            } else {
                i.putExtras(bundle);
                context.startActivity(i);
            }
        }
    }

    /**
     * animate stays true after this call, so later plain show calls reuse these animation ids.
     */
    public void showWithAnimation(int enterAnim, int exitAnim) {
        this.enterAnimId = enterAnim;
        this.exitAnimId = exitAnim;
        this.animate = true;
        this.show();
    }

    /**
     * The listener is unregistered from the manager only while the context is still set, but it is
     * cleared in every case, so a second release does nothing more.
     */
    public void release() {
        if (context != null) {

            if (listener != null) {
                AdManager.getInstance(context).unregisterListener(listener);
            }

            context = null;
        }
        listener = null;
    }

    // Notifies the manager's current lifecycle callbacks, if any; failures are ignored.
    public void stopRendering(Context context) {
        // Uses the context passed in, not the wrapper's field, so it still works after release; a
        // failed cast of the callbacks is swallowed by the catch.
        if (context != null) {
            try {
                NativeAdActivityDelegate.LifecycleCallbacks callbacks = (NativeAdActivityDelegate.LifecycleCallbacks) AdManager.getInstance(context).getLifecycleCallbacks();
                if (callbacks != null) {
                    callbacks.onErrorOccurred();
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean isReady() {
        return adModel != null;
    }

    /**
     * Returns 0 when nothing is loaded, otherwise the ordinal of the model's state, so 0 can also
     * mean a loaded model in the first state.
     */
    public int getState() {
        return adModel == null ? 0 : adModel.getState().ordinal();
    }

    public String getToken() {
        return sessionToken;
    }

    /**
     * The rect is stored as given, so later changes the caller makes to it are seen through
     * getBounds.
     */
    public void setBounds(Rect rect) {
        this.visibleRect = rect;
    }

    public Rect getBounds() {
        return this.visibleRect;
    }
}
