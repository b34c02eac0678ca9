/* Stand-in for Google Mobile Ads' AppEventListener (play-services-ads is not served). */
package com.google.android.gms.ads.admanager;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
