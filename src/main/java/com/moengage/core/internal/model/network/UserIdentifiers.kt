package com.moengage.core.internal.model.network

/** The user's unique id and identities, with the identities they replaced. */
data class UserIdentifiers(
    val uid: String?,
    val identities: Map<String, String?>?,
    val previousIdentities: Map<String, String?>?,
)
