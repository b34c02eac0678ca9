/*
 * Debug record of an alias being set for an identity, with its optional expiry.
 */
package com.welredor.android.debug

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP
import java.util.Date

@RestrictTo(LIBRARY_GROUP)
data class Identification(
    override val tag: String,
    override val alias: String,
    val expiry: Date?,
    override val priority: Int?,
    override val time: Date,
    val insertionResult: InsertionResult,
) : Identify {

    /**
     * Tells whether the identity was stored or dropped because its expiry had already passed.
     */
    enum class InsertionResult {
        Success,
        AlreadyExpired,
    }
}
