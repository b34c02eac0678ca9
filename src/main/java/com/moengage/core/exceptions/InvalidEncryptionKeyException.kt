package com.moengage.core.exceptions

/** Thrown when a request's data cannot be encrypted with the key given. */
class InvalidEncryptionKeyException(message: String) : Exception(message)
