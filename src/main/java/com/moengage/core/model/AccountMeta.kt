package com.moengage.core.model

/** The workspace (app id) an SDK instance belongs to. */
data class AccountMeta(val appId: String)
