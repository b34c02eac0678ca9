/*
 * Shared helpers for the search module: intent extra key names, an HTTP Basic Authorization header
 * built from SearchModule's stored credentials, two connectivity checks, and a mapping from Volley
 * error classes to VolleyErrorType. All members are static except isInternetAvailable, which needs
 * an instance.
 */
package com.selsadex.searchmodule.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.selsadex.searchmodule.SearchModule;
import com.selsadex.searchmodule.VolleyErrorType;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class SearchModuleUtil {
    public static String KEY_INTENT_SEARCH_RESPONSE = "KEY_INTENT_SEARCH_RESPONSE";
    public static String KEY_INTENT_SEARCH_KEYWORD = "KEY_INTENT_SEARCH_KEYWORD";
    public static String KEY_INTENT_SEARCH_ENCODEDKEYWORD = "KEY_INTENT_SEARCH_ENCODEDKEYWORD";
    public static String KEY_INTENT_SEARCH_PAGE = "KEY_INTENT_SEARCH_PAGE";

    /**
     * Builds a new map on each call holding one header. For username "user" and password "pass"
     * the value is "Basic dXNlcjpwYXNz". The bytes come from the platform default charset.
     */
    public static Map<String, String> createBasicAuthHeader() {
        Map<String, String> headerMap = new HashMap<String, String>();

        final String credentials = SearchModule.authUsername + ":" + SearchModule.authPassword;

        /*
        * The Base64.NO_WRAP flag will assure that there is no '\n' or '\r' in the result-string
        */
        String base = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        //Create an authorization string
        String auth = "Basic " + base;

        //Place it in the header
        headerMap.put("Authorization", auth);
        return headerMap;
    }

    /**
     * Reports whether the default network is connected; it does not test whether any remote host
     * can be reached. A null active network, meaning there is none, gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                SearchModule
                        .getInstance()
                        .getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // To check for internet connection
        if (activeNetwork != null) {     // connected to the internet
                if (activeNetwork.isConnected()) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Does a blocking DNS lookup of google.com. Any exception, such as an unresolvable host or a
     * lookup on the main thread, gives false, so call this off the main thread.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            if (ipAddr.equals("")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * The order of checks matters: in Volley, NoConnectionError is a subclass of NetworkError, so
     * testing it first maps it to ConnectionTimeoutError rather than NetworkError. Anything
     * unmatched, including null, falls through to UnknownError.
     */
    public static VolleyErrorType getVolleyErrorType(VolleyError volleyError) {
        if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
            return VolleyErrorType.ConnectionTimeoutError;
        } else if (volleyError instanceof AuthFailureError) {
            return VolleyErrorType.AuthFailureError;
        } else if (volleyError instanceof ServerError) {
            return VolleyErrorType.ServerError;
        } else if (volleyError instanceof NetworkError) {
            return VolleyErrorType.NetworkError;
        } else if (volleyError instanceof ParseError) {
            return VolleyErrorType.ParseError;
        }
        return VolleyErrorType.UnknownError;
    }
}
