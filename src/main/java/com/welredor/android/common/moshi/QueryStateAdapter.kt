/*
 * Moshi adapter for QueryState that first decodes the raw JSON with kotlinx.serialization and, if
 * that throws SerializationException, parses the object field by field with the injected Moshi
 * adapters. Writing always goes through kotlinx.serialization as raw JSON, and a null value
 * throws. The fallback maps field names to indices through OPTIONS, so their order must match the
 * when branches.
 */
package com.welredor.android.common.moshi

import com.welredor.queryengine.queries.QueryResult
import com.welredor.queryengine.queries.QueryState
import com.welredor.queryengine.state.CRDTState
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.squareup.moshi.internal.Util
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import okio.buffer
import okio.source

internal object QueryStateAdapter {
    @FromJson
    fun fromJson(
        reader: JsonReader,
        stringAdapter: JsonAdapter<String>,
        mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>>,
        mapOfStringSetOfStringAdapter: JsonAdapter<Map<String, Set<String>>>,
        stateAdapter: JsonAdapter<CRDTState>
    ): QueryState = try {
        // peekJson reads ahead without consuming, so when decoding fails the original reader still
        // sits at the start of the object for the fallback.
        val source = reader.peekJson().nextSource()

        Json.decodeFromString(QueryState.serializer(), source.readUtf8()).also {
            // Consumes the value only after a successful decode, moving the reader past it.
            reader.nextSource()
        }
    } catch (e: SerializationException) {
        // Fall back to reading the fields one by one when the serializer rejects the JSON
        var checksum: String? = null
        var state: CRDTState = CRDTState.Null
        var result: Map<String, Any>? = null
        var activations: Map<String, Set<String>>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(OPTIONS)) {
                0 -> checksum = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("checksum", "checksum", reader)
                // A null state is accepted and stored as CRDTState.Null, while checksum, result
                // and activations must be present and non-null.
                1 -> state = stateAdapter.fromJson(reader) ?: CRDTState.Null
                2 -> result = mapOfStringAnyAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("result", "result", reader)
                3 -> activations = mapOfStringSetOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("activations", "activations", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        QueryState(
            checksum ?: throw Util.missingProperty("checksum", "checksum", reader),
            state,
            QueryResult(
                (result ?: throw Util.missingProperty("result", "result", reader))["result"] as? Boolean
                    ?: false
            ),
            activations ?: throw Util.missingProperty("activations", "activations", reader)
        )
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: QueryState?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        val source = Json.encodeToString(QueryState.serializer(), value).encodeToByteArray()
        writer.value(source.inputStream().source().buffer())
    }

    val OPTIONS = JsonReader.Options.of("checksum", "state", "result", "activations")
}
