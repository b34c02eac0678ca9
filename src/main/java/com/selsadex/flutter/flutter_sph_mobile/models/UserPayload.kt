/*
 * Parses a JSON string into user details. Each field defaults to an empty string, so a missing key
 * does not make the parse fail.
 */
package com.selsadex.flutter.flutter_sph_mobile.models

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

@JsonClass(generateAdapter = true)
data class UserPayload(
    val userType: String = "",
    val visitorId: String = "",
    val deviceId: String = "",
    val svc: String = "",
    val visitorCategory: String = "",
    val email: String = ""
) {
    companion object {
        @Throws(IOException::class)
        fun fromJson(json: String): UserPayload? {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
                
            val adapter = moshi.adapter(UserPayload::class.java)
            // Malformed JSON surfaces from Moshi as an IOException. The @Throws annotation
            // declares that exception to Java callers.
            return adapter.fromJson(json)
        }
    }
}
