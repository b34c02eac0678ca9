package com.valtalia.enews.authentication

/**
 * Access layer of the reader: the host app's header provider (request headers for issue and file
 * downloads) and its access protocol (asked for access before an issue download).
 */
object CCIAccessProtocolManager {

    /** Supplies request headers; a null url asks for the headers of every request. */
    interface HeaderProvider {
        fun getHeaders(url: String?): Map<String, String>
    }

    interface AccessProtocol {
        fun requestAccess(url: String)
    }

    @Volatile
    var headerProvider: HeaderProvider? = null

    @Volatile
    var protocol: AccessProtocol? = null

    /** Sends the access dialogs' requests (login) to the host's access server. */
    interface AccessRequestProcessor {
        fun login(userId: String, password: String, callback: CCIRequestCallback)
    }

    @Volatile
    var accessRequestProcessor: AccessRequestProcessor? = null
}
