package com.selsadex.searchmodule.callback;

import com.android.volley.VolleyError;
import com.selsadex.searchmodule.VolleyErrorType;

/**
 * Callback for loading further result pages; page is the value passed to the request.
 */
public interface OnGetSearchResponseListener {
   
    //handle success response
    void OnGetSearchResponseSuccess(String response, String keyword, String encodedKeyword, int page);
    //handle response error with VolleyErrorType enum 
    void OnGetSearchResponseError(VolleyError error, VolleyErrorType errorType);
}
