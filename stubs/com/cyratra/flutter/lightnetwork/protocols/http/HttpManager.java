/* Stand-in for the Taboola SDK's HTTP layer callbacks (the SDK is not served by any registry). */
package com.cyratra.flutter.lightnetwork.protocols.http;

public class HttpManager {
    public interface NetworkResponse {
        void onResponse(HttpResponse response);

        void onError(HttpError httpError);
    }
}
