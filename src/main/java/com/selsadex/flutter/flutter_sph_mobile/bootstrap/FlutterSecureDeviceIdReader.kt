package com.selsadex.flutter.flutter_sph_mobile.bootstrap

import android.content.Context
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation

/**
 * Reads the device_id that Flutter's flutter_secure_storage plugin persisted on Android.
 */
@Instrumented
object FlutterSecureDeviceIdReader {
    private const val PLUGIN_CLASS = "com.it_nomads.fluttersecurestorage.FlutterSecureStorage"
    private const val DEVICE_ID_KEY = "device_id"
    private const val TAG = "FlutterSecureDeviceIdReader"

    fun read(context: Context): String? = read(context, DEVICE_ID_KEY)

    /**
     * Reads a string value stored by Flutter's flutter_secure_storage plugin under [key],
     * applying the plugin's own key prefix. Returns null if the value is missing or blank,
     * or if reading it fails.
     */
    fun read(context: Context, key: String): String? =
        try {
            // Loaded by reflection, so a missing plugin class throws here and the method returns
            // null.
            val pluginClass = Class.forName(PLUGIN_CLASS)
            // An empty options map makes the plugin use its defaults.
            val plugin =
                pluginClass
                    .getConstructor(Context::class.java, Map::class.java)
                    .newInstance(context.applicationContext, HashMap<String, Any>())
            // Values are stored under the plugin's prefixed key, so the raw key would not match.
            val scopedKey =
                pluginClass
                    .getMethod("addPrefixToKey", String::class.java)
                    .invoke(plugin, key) as String
            (pluginClass
                .getMethod("read", String::class.java)
                .invoke(plugin, scopedKey) as String?)
                ?.takeIf { it.isNotBlank() }
        } catch (exception: Throwable) {
            LogInstrumentation.w(TAG, "Could not read '$key' from secure storage")
            null
        }
}
