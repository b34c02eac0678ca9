package com.moengage.core.internal.exception

/** Thrown when the backend did not answer a request with success. */
class NetworkRequestFailedException(message: String) : Exception(message)
