/*
 * Holds the authentication settings and builds them from a loosely typed map. The companion
 * creates one Moshi adapter, and each fromMap call reuses it. Only clientId, idpfApiKey and
 * sphApiKey have no defaults.
 */
package com.selsadex.flutter.flutter_sph_mobile.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

@JsonClass(generateAdapter = true)
data class AuthConfig(
    val clientId: String,
    val idpfApiKey: String,
    val sphApiKey: String,
    val serviceCode: String = "",
    val appName: String = "",
    val pubId: String = "",
    val deviceId: String? = null,
    val pushId: String? = null,
    val usePushId: Boolean = false,
    val legacyAuthAttributes: Map<String, Any>? = null
) {
    companion object {
        private val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        private val adapter = moshi.adapter(AuthConfig::class.java)

        /**
         * fromJsonValue decodes the map directly, without a JSON string in between. If one of the
         * three required keys is missing, Moshi throws instead of returning null.
         */
        fun fromMap(map: Map<*, *>): AuthConfig? {
            return adapter.fromJsonValue(map)
        }
    }
}
