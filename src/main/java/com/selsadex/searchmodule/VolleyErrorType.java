package com.selsadex.searchmodule;

/**
 * 
 * <h1>VolleyErrorType</h1>
 * This is enum that wraps the error response from original VolleyError
 * <p>
 * 
 * 
 **/
public enum VolleyErrorType 
{
    /**
     * Callers receive one of these values in place of a raw VolleyError subclass check.
     */
    ConnectionTimeoutError, AuthFailureError, ServerError, NetworkError, ParseError, UnknownError   
}
