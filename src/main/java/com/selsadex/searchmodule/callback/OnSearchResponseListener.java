package com.selsadex.searchmodule.callback;

import com.android.volley.VolleyError;
import com.selsadex.searchmodule.VolleyErrorType;

/**
 * Shared listener slot held statically, so it outlives any single activity.
 */
public interface OnSearchResponseListener {
   
    //handle success response
    void OnSearchResponseSuccess(String response, String keyword, String encodedKeyword, int page);
    //handle response error with VolleyErrorType enum 
    void OnSearchResponseError(VolleyError error, VolleyErrorType errorType);
}
