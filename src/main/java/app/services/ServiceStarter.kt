/*
 * Calls bootstrap on every registered Bootstrapper synchronously, then calls start on every
 * IStartableService on one new background thread, so scheduleStart returns before the services
 * have started.
 */
package app.services

import com.onesignal.common.services.ServiceProvider
import app.services.Bootstrapper
import com.onesignal.core.internal.startup.IStartableService

class ServiceStarter(private val services: ServiceProvider) {

    fun bootstrap() {
        services.getAllServices(Bootstrapper::class.java).forEach { it.bootstrap() }
    }

    fun scheduleStart() {
        val thread = Thread {
            services.getAllServices(IStartableService::class.java).forEach { it.start() }
        }

        thread.start()
    }
}
