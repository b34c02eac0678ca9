/*
 * Debug record of an identity alias sent to the server, with the server's response alongside the
 * alias, tag, priority and time.
 */
package com.welredor.android.debug

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP
import java.util.Date

@RestrictTo(LIBRARY_GROUP)
data class IdentityPublished(
    override val tag: String,
    override val alias: String,
    override val priority: Int?,
    override val time: Date,
    val serverResponse: ServerResponse,
) : Identify
