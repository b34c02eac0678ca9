/*
 * Singleton server response that reports success through a fixed status label.
 */
package com.welredor.android.debug

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP

@RestrictTo(LIBRARY_GROUP)
object Okay : ServerResponse {
    override val statusString: String
        get() = "Succeeded"
}
