/*
 * Relays a TV tracking request's outcome to the ATTag singleton: the response is first processed
 * by its TV tracking manager, and an error is passed on as null.
 */
package com.atinternet.tag;

import org.json.JSONObject;

public class ATTVTrackingRequestHelper implements ATTvTrackingListener {

    private ATTag tag;

    public ATTVTrackingRequestHelper() {
        tag = ATTag.getINSTANCE();
    }

    @Override
    public void onResponse(JSONObject response) {
        tag.notifyTvTrackingResponse(tag.getTvTrackingManager().tvTrackingDatasTreatments(response));
    }

    @Override
    public void onError() {
        tag.notifyTvTrackingResponse(null);
    }


}
