package app.services

import jg.ServiceRegistry
import app.services.Bootstrapper
import app.services.Startable

class ServiceStarter(private val services: ServiceRegistry) {

    fun bootstrap() {
        services.getAllServices(Bootstrapper::class.java).forEach { it.bootstrap() }
    }

    fun scheduleStart() {
        // All start() calls run in order on one background thread, and scheduleStart returns
        // before they finish.
        val thread = Thread {
            services.getAllServices(Startable::class.java).forEach { it.start() }
        }

        thread.start()
    }
}
