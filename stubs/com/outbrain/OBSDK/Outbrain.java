// Stand-in for the Outbrain SDK's Outbrain class (old OBSDK API, not served): recommendation
// requests get an empty answer; a click gives back the recommendation's own URL.
package com.outbrain.OBSDK;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

public class Outbrain {
    public static void setTestMode(boolean testMode) {
    }

    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse());
    }

    public static String getOriginalContentURLAndRegisterClick(OBRecommendation recommendation) {
        return recommendation.getUrl();
    }
}
