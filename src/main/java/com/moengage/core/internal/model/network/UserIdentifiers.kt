package com.moengage.core.internal.model.network

import kotlinx.serialization.Serializable

/** The user's unique id and identities, with the identities they replaced. */
@Serializable
data class UserIdentifiers(
    val uid: String?,
    val identities: Map<String, String?>?,
    val previousIdentities: Map<String, String?>?,
)
