package com.valtalia.enews.authentication

/** Result of an access request (login) sent through CCIAccessProtocolManager.accessRequestProcessor. */
interface CCIRequestCallback {
    fun onSuccess(message: String?)

    fun onFailure(message: String?)
}
