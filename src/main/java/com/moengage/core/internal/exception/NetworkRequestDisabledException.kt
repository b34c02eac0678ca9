package com.moengage.core.internal.exception

/** Thrown when the SDK instance may not send or store data. */
class NetworkRequestDisabledException(message: String) : Exception(message)
