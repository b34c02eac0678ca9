package com.valtalia.enews.external

import android.content.Context
import com.valtalia.enews.external.serviceapi.LibServiceHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host app's services registered with the reader library. Services added with addService
 * are initialised when the library starts; those for the main activity are kept for the host's
 * main activity to start.
 */
object ExternalLibServiceHandler {
    private val services = CopyOnWriteArrayList<LibServiceHandler>()
    private val mainActivityServices = CopyOnWriteArrayList<LibServiceHandler>()

    fun addService(service: LibServiceHandler) {
        services.add(service)
    }

    fun addServiceForMainActivity(service: LibServiceHandler) {
        mainActivityServices.add(service)
    }

    /** The first registered service of the given type, or null when the host registered none. */
    fun <T> getService(type: Class<T>): T? =
        (services + mainActivityServices).firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

    /** Every registered service of the given type, in the order they were added. */
    fun <T> getServices(type: Class<T>): List<T> =
        (services + mainActivityServices).filter { type.isInstance(it) }.map { type.cast(it) }

    fun initialize(context: Context) {
        services.forEach { it.initialize(context) }
    }
}
