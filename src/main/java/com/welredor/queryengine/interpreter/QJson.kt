/*
 * Models query-engine JSON as a closed tree of arrays, function calls, function references and
 * primitive values, all encoded and decoded through QJsonSerializer.
 */
package com.welredor.queryengine.interpreter

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

sealed interface QJson {
    @JvmInline
    value class QArray(val value: List<QJson>) : QJson

    /**
     * Its generated serializer names the fields c and i.
     */
    @Serializable
    data class FunctionCall(
        @SerialName("c") val command: String,
        @SerialName("i") val params: List<@Serializable(with = QJsonSerializer::class) QJson>,
    ) : QJson

    data class FunctionRef(val command: String) : QJson

    sealed interface QJsonPrimitive : QJson {
        @JvmInline
        value class QBoolean(val value: Boolean) : QJsonPrimitive

        @JvmInline
        value class QDouble(val value: Double) : QJsonPrimitive

        @JvmInline
        value class QLong(val value: Long) : QJsonPrimitive

        @JvmInline
        value class QString(val value: String) : QJsonPrimitive

        object QNull : QJsonPrimitive
    }

    companion object {
        /**
         * Makes QJson.serializer() return QJsonSerializer; fields of type QJson name it in their own annotation.
         */
        fun serializer(): KSerializer<QJson> = QJsonSerializer
    }
}
