package com.moengage.core.model.user.deletion

import com.moengage.core.model.AccountMeta

/** The outcome of deleting the user of a workspace. */
data class UserDeletionData(val account: AccountMeta, val isSuccess: Boolean)
