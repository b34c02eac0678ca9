package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.model.ModuleInfo
import com.moengage.core.internal.model.SdkInstance

/** The entry of an optional SDK module, found by class name and set up for each SDK instance. */
interface BaseModuleHandler {
    fun setup(context: Context, sdkInstance: SdkInstance)

    fun getModuleInfo(): List<ModuleInfo>
}
