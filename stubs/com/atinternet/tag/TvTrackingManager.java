// Stand-in for the AT Internet tag SDK (analytics, not served by any registry). Nothing is sent:
// TV tracking answers are passed through as they came.
package com.atinternet.tag;

import org.json.JSONObject;

public class TvTrackingManager {
    public Object tvTrackingDatasTreatments(JSONObject response) {
        return response;
    }
}
