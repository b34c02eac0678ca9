package com.moengage.core.internal.model.initialisation

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming a constant breaks decoding of data already stored.
 */
@Serializable
internal enum class InitialisationConfigSource {
    //config sent through source code
    SOURCE_CODE,

    FILE
}
