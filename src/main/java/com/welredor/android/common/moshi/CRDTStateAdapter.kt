/*
 * Moshi adapter that passes raw CRDTState JSON to kotlinx.serialization in both directions, so
 * Moshi never walks the state's structure itself.
 */
package com.welredor.android.common.moshi

import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.CRDTStateSerializer
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import kotlinx.serialization.json.Json
import okio.buffer
import okio.source

internal object CRDTStateAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): CRDTState {
        val source = reader.nextSource()

        return Json.decodeFromString(CRDTStateSerializer, source.readUtf8())
    }

    @ToJson
    fun toJson(writer: JsonWriter, state: CRDTState?) {
        // A null state is written as CRDTState.Null rather than as JSON null, and the encoded text
        // is written as a raw JSON value.
        val source = Json.encodeToString(CRDTStateSerializer, state ?: CRDTState.Null).encodeToByteArray()
        writer.value(source.inputStream().source().buffer())
    }
}
