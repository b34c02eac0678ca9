package connection

/** A holder of what the user's country lookup needs: the billing connection and a logger. */
interface UserCountryHandler
