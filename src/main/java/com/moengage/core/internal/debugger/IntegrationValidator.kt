/*
 * Rethrows the given throwable on the shared executor when a debug build has the integration
 * validator on and the check fails.
 */
package com.moengage.core.internal.debugger

import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.global.GlobalState

internal inline fun validate(throwable: Throwable, validation: () -> Boolean = { false }) {
    if (GlobalState.isDebugBuild() &&
        GlobalState.isIntegrationValidatorEnabled() &&
        !validation()
    ) {
        GlobalResources.executor.execute { throw throwable }
    }
}
