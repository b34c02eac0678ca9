package com.elderix.sdk.common;

import android.net.ConnectivityManager;

/**
 * Reads the engine's network type (ResultData.getNetworkType: the active network's
 * ConnectivityManager type, -1 when there is none).
 */
public class NetworkUtils {

    public static boolean isConnected(int networkType) {
        return networkType >= 0;
    }

    public static boolean isWifi(int networkType) {
        return networkType == ConnectivityManager.TYPE_WIFI;
    }
}
