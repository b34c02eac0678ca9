/*
 * Builds the plain-text body of a support email: several blank lines followed by a block of device
 * and app data. getEmailBodyTemplate is the entry point. It chains appendNewLine calls on one
 * StringBuilder, calls getNetworkType and getAppVersionName, and reads the device ID and OS
 * version from the supplied LoginConfig. The network lookup needs ACCESS_NETWORK_STATE, so the
 * public method also carries that permission annotation.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import androidx.annotation.RequiresPermission

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

import sg.com.selsadex.platform.android.mysph.login.LoginConfig
import sg.com.selsadex.platform.android.mysph.login.R

internal object EmailUtils {
    /**
     * These labels are written after "Network Type:" in the email, and only their value strings
     * are used, never the constant names.
     */
    enum class NetworkType(val value: String) {
        Cellular("Cellular"),
        WIFI("Wifi"),
        ETHERNET("Ethernet"),
        UNKNOWN("Unknown")
    }

    private fun getAppVersionName(logger: AndroidLogger, context: Context): String {
        var versionName = "Unknown Version"

        // Get the package manager
        val packageManager = context.packageManager

        // Retrieve the package info using the package manager
        try {
            val packageInfo: PackageInfo =
                packageManager.getPackageInfoCompat(context.packageName, 0)

            // Get the version name
            versionName = packageInfo.versionName + "." + packageInfo.longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // e.message can be null, hence the fallback text.
            logger.log(e.message ?: "Error getting app version name")
        }

        return versionName
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun getNetworkType(context: Context): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Get the active network
        val network: Network? = connectivityManager.activeNetwork

        // Get the network capabilities
        val networkCapabilities: NetworkCapabilities? =
            connectivityManager.getNetworkCapabilities(network)

        // Check the network capabilities
        if (networkCapabilities != null) {
            // The checks run in this order, so a network that reports both cellular and Wi-Fi
            // transport is labelled Cellular.
            return when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    NetworkType.Cellular.value
                }

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    NetworkType.WIFI.value
                }

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    NetworkType.ETHERNET.value
                }

                else -> {
                    // Other network transport.
                    NetworkType.UNKNOWN.value
                }
            }
        }
        // Null capabilities also fall back to Unknown.
        return NetworkType.UNKNOWN.value
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun getEmailBodyTemplate(
        logger: AndroidLogger,
        context: Context,
        appName: String,
        loginConfig: LoginConfig
    ): String {
        // Five bare '\n' characters (0..4 inclusive) open the body, while every later line ends
        // with "\r\n" from appendNewLine.
        val bodyTemplate = StringBuilder()
        for (i in 0..4) {
            bodyTemplate.append('\n')
        }
        // The data block sits between dashed rules, and the final empty appendNewLine leaves a
        // trailing CRLF. pub_app_name is a format string filled with appName.
        return bodyTemplate
            .appendNewLine("-----------------------------------------------------------")
            .appendNewLine(context.resources.getString(R.string.email_message))
            .appendNewLine("-----------------------------------------------------------")
            .appendNewLine(context.resources.getString(R.string.email_data))
            .appendNewLine("Device ID: ${loginConfig.deviceId}")
            .appendNewLine("Network Type: ${getNetworkType(context)}")
            .appendNewLine("OS Version: ${loginConfig.deviceOsVersion}")
            .appendNewLine("App Version: ${getAppVersionName(logger, context)}")
            .appendNewLine(
                "App Name: ${
                    context.resources.getString(
                        R.string.pub_app_name,
                        appName
                    )
                }"
            )
            .appendNewLine("-----------------------------------------------------------")
            .appendNewLine("")
            .toString()
    }
}
