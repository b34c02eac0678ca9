/* Stand-in for the Taboola SDK's HTTP error (the SDK is not served by any registry). */
package com.cyratra.flutter.lightnetwork.protocols.http;

public class HttpError {
    public final int mCode;
    public final String mMessage;

    public HttpError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "HttpError{" + mCode + ", " + mMessage + "}";
    }
}
