/*
 * Thrown by adsScoped when neither Google nor Huawei mobile services report available.
 */
package sg.com.selsadex.platform.android.commonutil.uniqueidgen

class UnknownMobileServicesException(message: String) : IllegalStateException(message)
