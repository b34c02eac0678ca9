package com.moengage.core.internal.model.storage

/**
 * Whether the instance's storage is encrypted.
 */
enum class StorageEncryptionState {
    NON_ENCRYPTED,
    ENCRYPTED,
}
