// Stand-in for the Outbrain SDK's recommendations response (not served).
package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;

public class OBRecommendationsResponse {
    public final ArrayList<OBRecommendation> all = new ArrayList<OBRecommendation>();

    public ArrayList<OBRecommendation> getAll() {
        return all;
    }
}
