/*
 * Declares two migration hooks, each given an unencrypted and an encrypted database adapter;
 * implementers must supply only the encrypted-state hook.
 */
package com.moengage.core.internal.model.storage

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.database.DbAdapter

internal interface DBMigrationHandler {
    /**
     * The empty default body makes this hook a no-op unless an implementer overrides it.
     */
    fun handleNonEncryptedStateMigration(
        sdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
    }

    fun handleEncryptedStateMigration(
        context: Context,
        previousSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    )
}
