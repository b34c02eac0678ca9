/*
 * Pairs an optional intent URI with optional extras; either may be null.
 */
package com.moengage.core.internal.model.meta

import android.net.Uri
import android.os.Bundle

internal data class IntentMetaData(
    val intentUri: Uri?,
    val intentExtras: Bundle?
)
