// Stand-in for the AT Internet tag SDK (analytics, not served by any registry). Nothing is sent:
package com.atinternet.tag;

import org.json.JSONObject;

public interface ATTvTrackingListener {
    void onResponse(JSONObject response);

    void onError();
}
