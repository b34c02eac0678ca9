/*
 * Calls the given manager factory with the context and returns its result, or logs a debug message
 * and returns null when adservices classes are missing at runtime.
 */
package adservices

import android.content.Context
import android.util.Log

object AdServicesInvoker {
    fun invokeAdServices(context: Context, logTag: String, manager: (Context) -> Any?): Any? {
        try {
            return manager.invoke(context)
        } catch (ex: NoClassDefFoundError) {
            Log.d(
                logTag, "Unable to find adservices code, check manifest for " +
                        "uses-library tag, versionS=" + AdServicesVersion.version()
            )
        }
        return null
    }
}
