package adservices

import android.os.Build
import android.os.ext.SdkExtensions

/** The version of the device's ad-services extension; 0 before Android 11. */
object AdServicesVersion {
    @JvmStatic
    fun version(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) else 0
}
