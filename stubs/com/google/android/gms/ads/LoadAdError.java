/* Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served). */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** No ad network is reachable in this build, so every request ends without an ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
