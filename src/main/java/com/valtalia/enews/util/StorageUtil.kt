/*
 * Builds human-readable diagnostic strings about the external storage state and whether the app
 * holds the read and write storage permissions. The boolean permission checks can also be used on
 * their own.
 */
package com.valtalia.enews.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment

import androidx.core.content.ContextCompat

object StorageUtil {

    /**
     * Returns two lines joined by the platform line separator: the state string from Environment
     * and whether the storage is removable.
     */
    fun externalStorageInfo(): String =
        "Storage state : " + Environment.getExternalStorageState() + System.lineSeparator() + "Is removeable : " + Environment.isExternalStorageRemovable()

    /**
     * Example output: "Has read permission : true, Has write permission : false".
     */
    fun storagePermissionInfo(context: Context): String =
        storageReadPermissionInfo(context) + ", " + storageWritePermissionInfo(context)

    fun storageReadPermissionInfo(context: Context): String =
        "Has read permission : " + if (hasStorageReadPermission(context)) true else false

    fun storageWritePermissionInfo(context: Context): String =
        "Has write permission : " + if (hasStorageWritePermission(context)) true else false

    fun hasStorageReadPermission(context: Context): Boolean {
        val permissionCheckRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        return permissionCheckRead == PackageManager.PERMISSION_GRANTED
    }

    fun hasStorageWritePermission(context: Context): Boolean {
        val permissionCheckWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return permissionCheckWrite == PackageManager.PERMISSION_GRANTED
    }
}
