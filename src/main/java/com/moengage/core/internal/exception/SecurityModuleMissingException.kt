package com.moengage.core.internal.exception

/** Thrown when a call needs the SDK's security (encryption) module and the app has none. */
class SecurityModuleMissingException(message: String) : Exception(message)

/** Thrown when encrypting or decrypting the SDK's data fails. */
class CryptographyFailedException(message: String) : Exception(message)
