package com.welredor.android.identify

/** Gives the SDK's id of this user. */
fun interface UserIdProvider {
    fun userId(): String
}
