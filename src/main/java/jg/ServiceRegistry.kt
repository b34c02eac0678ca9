package jg

/** The app's registered services, looked up by the type they implement. */
interface ServiceRegistry {
    fun <T> getAllServices(type: Class<T>): List<T>
}
