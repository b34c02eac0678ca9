package com.moengage.core.internal.storage

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import java.io.File
import java.io.InputStream

/**
 * Files of one SDK instance, kept in folders under the app's files directory.
 */
class FileManager(context: Context, sdkInstance: SdkInstance) {

    private val baseDirectory = File(context.filesDir, "moengage/${sdkInstance.instanceMeta.instanceId}")

    /** Writes [inputStream] to [fileName] in [directoryName], creating the folder; returns the file. */
    fun saveFile(directoryName: String, fileName: String, inputStream: InputStream): File {
        val directory = File(baseDirectory, directoryName).apply { mkdirs() }
        val file = File(directory, fileName)
        file.outputStream().use { inputStream.copyTo(it) }
        return file
    }
}
