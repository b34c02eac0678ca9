package app.services

/** A service set up first, in order, on the caller's thread. */
interface Bootstrapper {
    fun bootstrap()
}
