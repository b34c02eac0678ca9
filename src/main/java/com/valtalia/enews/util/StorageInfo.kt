/*
 * Builds readable diagnostic strings about the external storage state and whether the read and
 * write storage permissions are granted.
 */
package com.valtalia.enews.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.ContextCompat

object StorageInfo {

    fun getStorageState(): String {
        // The two facts go on separate lines, joined by the platform line separator.
        var s: String = "Storage state : ${Environment.getExternalStorageState()}" + System.lineSeparator()
        s += "Is removeable : ${Environment.isExternalStorageRemovable()}"
        return s;
    }

    fun hasReadPermission(context: Context): Boolean {
        // Checks only the current grant status; nothing here asks the user for the permission.
        return ContextCompat.checkSelfPermission(context,
            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun hasWritePermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Produces text such as "Has read permission : true, Has write permission : false".
     */
    fun getPermissionSummary(context: Context): String {
        return "${describeReadPermission(context)}, ${describeWritePermission(context)}"
    }

    fun describeReadPermission(context: Context): String {
        return "Has read permission : ${hasReadPermission(context)}"
    }

    fun describeWritePermission(context: Context): String {
        return "Has write permission : ${hasWritePermission(context)}"
    }
}
