/* Stand-in for the Taboola SDK's HTTP response (the SDK is not served by any registry). */
package com.cyratra.flutter.lightnetwork.protocols.http;

public class HttpResponse {
    public final int mCode;
    public final String mMessage;

    public HttpResponse(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "HttpResponse{" + mCode + ", " + mMessage + "}";
    }
}
