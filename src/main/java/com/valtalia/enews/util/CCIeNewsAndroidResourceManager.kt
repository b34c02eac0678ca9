/*
 * Resolves string resources by their name at run time, through a Context held weakly in a
 * process-wide singleton. The instance must be given a context with init before
 * getStringResourceByStringId is used, and cleanup drops that context again. Between cleanup and
 * the next init, every lookup logs an error and returns null.
 */
package com.valtalia.enews.util

import android.content.Context
import android.content.res.Resources

import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

/**
 * A class to get the required Android specific resources from the library
 */
@Instrumented
class CCIeNewsAndroidResourceManager private constructor() {
    /**
     * Weak reference to the app context.
     */
    var contextWeakReference: WeakReference<Context>? = null

    /**
     * Initialise the Resource Manager.
     */
    fun init(contextWeakReference: WeakReference<Context>?) {
        // Only a weak reference is stored, so the manager does not keep the context alive.
        this.contextWeakReference = contextWeakReference
    }

    fun cleanup() {
        contextWeakReference = null
    }

    /**
     * Gets a resource (string) corresponding with the resource Identifier and place holding value
     *
     * @param id                  string which has the resource Identifier key
     * @param valueForPlaceHolder : Place holder value
     * @return The matching value
     * @throws Resources.NotFoundException If the resource does not exist
     */
    @Throws(Resources.NotFoundException::class)
    fun getStringResourceByStringId(id: String?,
                                    valueForPlaceHolder: String?): String? {
        // An uninitialised manager logs an error and returns null; a null or empty id returns null
        // without logging.
        if (contextWeakReference == null) {
            LogInstrumentation.e(TAG, "CCIeNewsAndroidResourceManager is not initialised," + " need to initialise before using")
            return null
        } else if (id == null || id.isEmpty()) {
            return null
        }
        // If the referenced context has been garbage-collected, get() returns null and the !!
        // throws NullPointerException.
        val context = contextWeakReference!!.get()
        val resources = context!!.resources
        return if (valueForPlaceHolder == null) {
            // getIdentifier returns 0 for an unknown name, and getString then throws
            // Resources.NotFoundException.
            resources.getString(resources.getIdentifier(
                    id, "string", context.packageName))
        } else {
            // The placeholder is passed as the single format argument, so a resource "Page %s"
            // with "3" gives "Page 3".
            resources.getString(resources.getIdentifier(
                    id, "string",
                    context.packageName),
                    valueForPlaceHolder)
        }
    }

    companion object {
        val TAG: String = CCIeNewsAndroidResourceManager::class.java.name

        @JvmStatic
        @get:Synchronized
        var instance: CCIeNewsAndroidResourceManager? = null
            get() {
                if (field == null) {
                    field = CCIeNewsAndroidResourceManager()
                }
                return field
            }
            private set
    }
}
