/*
 * Reports whether the device has an active network whose capabilities can be read and whose
 * transport is wifi or cellular. Any other transport, such as ethernet, yields false.
 */
@file:JvmName("NetworkConnectivityExtensionsKt")

package sg.com.selsadex.platform.android.netrunner

import android.Manifest.permission
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.RequiresPermission

/**
 * Callers need ACCESS_NETWORK_STATE. The annotation only lets lint flag callers that lack it.
 */
@RequiresPermission(permission.ACCESS_NETWORK_STATE)
fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetwork
    val capabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }

    // Accept a network that uses wifi or cellular transport
    val capabilityTypes = setOf(
        NetworkCapabilities.TRANSPORT_WIFI,
        NetworkCapabilities.TRANSPORT_CELLULAR,
    )

    // Returns false if any piece is missing. It checks transport only, not whether the network is
    // validated for internet access.
    return activeNetwork != null && capabilities != null && capabilityTypes.any(
        capabilities::hasTransport,
    )
}
