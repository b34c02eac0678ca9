package com.moengage.inapp.internal.repository

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import java.io.File

/** The in-app module's files of an SDK instance: each HTML campaign's assets in a folder of its own. */
internal class InAppFileManager(private val context: Context, private val sdkInstance: SdkInstance) {

    fun getHtmlAssetsPath(campaignId: String): String =
        File(context.filesDir, "moengage/${sdkInstance.instanceMeta.instanceId}/inapp/html/$campaignId").absolutePath
}
