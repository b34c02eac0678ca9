package connection

import logging.Logger2
import network.ConnectionHandler

/**
 * Holds a logger with its tag and a connection handler, and serves as a UserCountryHandler.
 */
class ConnectionContext(
    val logger: Logger2,
    val logTag: String,
    val connectionHandler: ConnectionHandler,
) : UserCountryHandler
