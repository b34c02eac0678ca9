/*
 * Treats the device as offline when there is no active network or the active network is not
 * connected.
 */
package com.valtalia.enews.util

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityHelper {
    @JvmStatic
    fun isOffline(pContext: Context): Boolean {
        val cm = pContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo == null || !netInfo.isConnected
    }
}
