package com.moengage.core.internal.rest

import kotlinx.serialization.Serializable

/** A 2xx answer of the backend with its body. */
@Serializable
class ResponseSuccess(
    val data: String,
    override val responseHeaders: Map<String, List<String>> = emptyMap(),
) : NetworkResponse()

/** A failed call: the HTTP status (or a negative code of the SDK) and the error body. */
@Serializable
class ResponseFailure internal constructor(
    val errorCode: Int,
    val errorMessage: String,
    override val responseHeaders: Map<String, List<String>> = emptyMap(),
    /** The authorization the call was sent with, if any. */
    internal val authenticationData: NetworkAuthenticationData? = null,
) : NetworkResponse()

/** HTTP methods of the SDK's requests. */
enum class RequestType { GET, POST, PUT, DELETE }
