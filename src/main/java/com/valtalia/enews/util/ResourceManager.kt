package com.valtalia.enews.util

import android.content.Context
import com.newrelic.agent.android.instrumentation.LogInstrumentation

/**
 * Utility to resolve string resource IDs at runtime.
 */
class ResourceManager private constructor() {
    /**
     * Volatile makes a context set on one thread visible to lookups on others.
     */
    @Volatile
    var appContext: Context? = null
        private set

    fun getStringOrFallback(id: String, formattingString: String?, fallback: String): String {
        return getStringOrNull(id, formattingString) ?: fallback
    }

    fun getStringOrNull(key: String?, formattingString: String?): String? {
        // Blank or null keys return null even before init2 has been called.
        if (key == null || key.isBlank()) return null

        val ctx = this.appContext
            ?: throw IllegalStateException("CCIeNewsAndroidResourceManager.init(context) not called")

        val pkg = ctx.packageName
        // A result of 0 means no string resource with this name exists in the app's package.
        val resId = ctx.resources.getIdentifier(key, "string", pkg)

        if (resId == 0) {
            LogInstrumentation.w(TAG, "String resource not found for key: $key")
            return null
        } else {
            // formattingString is passed as the single format argument. For example, "Page %s"
            // with "5" gives "Page 5".
            return formattingString?.let { ctx.getString(resId, it) } ?: ctx.getString(resId)
        }
    }

    /**
     * Supplies the application context for resource lookups.
     */
    fun init2(context: Context) {
        // Always hold *application* context to avoid leaks.
        val appCtx = context.applicationContext
        // The first context wins; a later, different one is only logged.
        if (this.appContext == null) {
            this.appContext = appCtx

            LogInstrumentation.d(TAG, "Initialized with Application Context: " + appCtx.packageName)
        } else if (this.appContext != appCtx) {
            // A different context is not taken over; warn only
            LogInstrumentation.w(TAG, "init() called again with different context; ignoring.")
        }
    }

    companion object {
        private val TAG: String = ResourceManager::class.java.getName()

        private var storedInstance: ResourceManager? = null

        /**
         * Retrieves the singleton instance of this manager, creating it on first use.
         *
         * @return the shared resource manager
         */
        @JvmStatic
        @get:Synchronized
        val instance: ResourceManager
            get() {
                if (storedInstance == null) {
                    storedInstance = ResourceManager()
                }
                return storedInstance!!
            }
    }
}
