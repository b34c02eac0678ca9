package com.valtalia.enews.authentication

/** One stored value of the access layer; value is null when nothing is stored under key. */
data class CCIAccessStoreData(val key: String, val value: String?)
