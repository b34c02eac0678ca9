/*
 * Gives other core code, such as the crash handler, one call for an SDK instance's core
 * repository.
 */
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.repository.CoreRepository
import com.moengage.core.internal.utils.coreRepository

/** The core's objects of an SDK instance. */
internal object CoreInstanceProvider {

    /**
     * Delegates to the instance's coreRepository extension with the context given.
     */
    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): CoreRepository = sdkInstance.coreRepository(context)
}
