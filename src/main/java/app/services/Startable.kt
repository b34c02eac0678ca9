package app.services

/** A service started after the bootstrap, off the main thread. */
interface Startable {
    fun start()
}

/** A service set up first, in order, on the caller's thread. */
interface Bootstrapper {
    fun bootstrap()
}
