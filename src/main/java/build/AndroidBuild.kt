package build

import android.content.Context

/**
 * What the running Android build is and supports, and how the device describes itself.
 */
interface AndroidBuild {
    val isAtLeastPie: Boolean

    /** Foldable postures are reported from Android 11 (the hinge angle sensor feature). */
    fun isFoldable(): Boolean

    /** From Android 10 files are saved through MediaStore. */
    fun supportsMediaStore(): Boolean

    fun appVersion(context: Context): String

    /** The device model. */
    fun deviceCode(context: Context): String

    fun deviceName(): String

    fun osName(): String

    fun osVersion(): String
}
