/*
 * Stand-in for the older Google Mobile Ads' Ad Manager banner (doubleclick; play-services-ads is
 * not served): the Ad Manager banner stand-in under its older name, answering "no fill".
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class PublisherAdView extends AdManagerAdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        loadAd(new AdManagerAdRequest.Builder().build());
    }
}
