// Stand-in for the Outbrain SDK's Outbrain class (old OBSDK API, not served): recommendation
// requests get an empty answer, later on the main thread as the SDK's network answer comes; a click gives back the recommendation's own URL.
package com.outbrain.OBSDK;

import android.os.Handler;
import android.os.Looper;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

public class Outbrain {
    public static void setTestMode(boolean testMode) {
    }

    public static void fetchRecommendations(OBRequest request, final RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse()));
    }

    public static String getOriginalContentURLAndRegisterClick(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }
}
