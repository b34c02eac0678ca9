/*
 * Stand-in for Prebid Mobile's AdViewUtils (the Prebid SDK is not served). Without Prebid
 * creatives (no Prebid Server is asked), no view holds a Prebid creative size: the listener always
 * gets a failure.
 */
package org.prebid.mobile.addendum;

import android.view.View;

public final class AdViewUtils {
    private AdViewUtils() {
    }

    public interface PbFindSizeListener {
        void success(int width, int height);

        void failure(PbFindSizeError error);
    }

    public static void findPrebidCreativeSize(View adView, PbFindSizeListener listener) {
        listener.failure(new PbFindSizeError(adView == null ? "The view is null" : "No Prebid creative in the view"));
    }
}
