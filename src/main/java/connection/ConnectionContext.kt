/*
 * Groups a logger, its log tag and a connection handler into one UserCountryHandler.
 */
package connection

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.iap.connectionhandler.ConnectionHandler

class ConnectionContext(
    val logger: AndroidLogger,
    val logTag: String,
    val connectionHandler: ConnectionHandler,
) : UserCountryHandler
