/*
 * Stand-in for Prebid Mobile's PrebidMobile (the Prebid SDK is not served): keeps the Prebid Server
 * settings. No Prebid Server is asked: initializeSdk succeeds once a host and an account id are
 * set and fails otherwise, answering on the main thread.
 */
package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

public final class PrebidMobile {
    private static Host host;
    private static String accountId = "";
    private static boolean shareGeoLocation;
    private static int timeoutMillis = 2000;
    private static Context applicationContext;

    private PrebidMobile() {
    }

    public static void setPrebidServerHost(Host value) {
        host = value;
    }

    public static Host getPrebidServerHost() {
        return host;
    }

    public static void setPrebidServerAccountId(String value) {
        accountId = value;
    }

    public static String getPrebidServerAccountId() {
        return accountId;
    }

    public static void setShareGeoLocation(boolean value) {
        shareGeoLocation = value;
    }

    public static boolean isShareGeoLocation() {
        return shareGeoLocation;
    }

    public static void setTimeoutMillis(int value) {
        timeoutMillis = value;
    }

    public static int getTimeoutMillis() {
        return timeoutMillis;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        applicationContext = context.getApplicationContext();
        boolean configured = host != null && !host.getHostUrl().isEmpty() && !accountId.isEmpty();
        InitializationStatus status = configured ? InitializationStatus.SUCCEEDED : InitializationStatus.FAILED;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
