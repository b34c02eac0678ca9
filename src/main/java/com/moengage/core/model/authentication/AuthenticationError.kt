package com.moengage.core.model.authentication

import com.moengage.core.model.AccountMeta

/** An authentication error of the account's requests. */
data class AuthenticationError(
    val accountMeta: AccountMeta,
    val type: AuthenticationType,
    val data: ErrorData
)
