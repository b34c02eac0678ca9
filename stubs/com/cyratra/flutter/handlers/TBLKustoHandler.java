/* Stand-in for the Taboola SDK's report sender (the SDK and its report server are not reachable):
 * keeps each event and answers it as received, sending nothing. */
package com.cyratra.flutter.handlers;

import com.cyratra.flutter.kusto.TBLKustoEvent;
import com.cyratra.flutter.lightnetwork.protocols.http.HttpManager;
import com.cyratra.flutter.lightnetwork.protocols.http.HttpResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TBLKustoHandler {
    public final List<TBLKustoEvent> sentEvents = new CopyOnWriteArrayList<>();

    public void sendEventToKusto(TBLKustoEvent event, HttpManager.NetworkResponse networkResponse) {
        sentEvents.add(event);
        networkResponse.onResponse(new HttpResponse(200, ""));
    }
}
