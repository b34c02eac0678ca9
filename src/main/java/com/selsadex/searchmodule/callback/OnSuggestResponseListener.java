package com.selsadex.searchmodule.callback;

import com.android.volley.VolleyError;
import com.selsadex.searchmodule.VolleyErrorType;

/**
 * Success carries the keyword and document id for the typed suggestion.
 */
public interface OnSuggestResponseListener {
   
    //handle success response
    void OnSuggestResponseSuccess(String response, String keyword, String documentId);
    //handle response error with VolleyErrorType enum 
    void OnSuggestResponseError(VolleyError error, VolleyErrorType errorType);
}
