/*
 * Converts any object to JSON text, or to a string-keyed map, using one lazily built Moshi
 * instance with Kotlin reflection support. toMap goes through the JSON text to build the map.
 */
package com.selsadex.flutter.flutter_sph_mobile.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object PlatformPayloadMapper {
    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    private val anyAdapter: JsonAdapter<Any> by lazy {
        moshi.adapter(Any::class.java)
    }

    fun toJson(value: Any): String = anyAdapter.toJson(value)

    fun toMap(value: Any): Map<String, Any?> {
        val json = toJson(value)
        val mapType = Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        )
        val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(mapType)
        // A JSON null literal parses to null, which becomes an empty map here.
        return mapAdapter.fromJson(json) ?: emptyMap()
    }
}
