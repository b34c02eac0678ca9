/*
 * Wraps an AuthConfig and parses it from a map. Unlike AuthConfig, fromMap builds a new Moshi
 * instance and adapter on every call.
 */
package com.selsadex.flutter.flutter_sph_mobile.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

@JsonClass(generateAdapter = true)
data class SphMobileConfig(
    val authConfig: AuthConfig
) {
    companion object {
        fun fromMap(map: Map<*, *>): SphMobileConfig? {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
            
            val adapter = moshi.adapter(SphMobileConfig::class.java)
            
            // The nested authConfig map is decoded by the same adapter, so AuthConfig's required
            // keys must be present in it too.
            return adapter.fromJsonValue(map)
        }
    }
}
