package com.moengage.core.internal.model

/** The outcome of a backend call after its answer is parsed. */
sealed class NetworkResult

/** A parsed answer. */
class ResultSuccess(val data: Any) : NetworkResult()

/** A failed call, with what is known of the failure. */
class ResultFailure(val data: Any? = null) : NetworkResult()
