package com.moengage.core.internal.model.network

/** The backend's answer to a user deletion: the message on success, the error otherwise. */
class DeleteUserResponse(val isSuccess: Boolean, val data: String, val responseCode: Int)

/** The backend's answer to a report batch; [authRequired] when it refused the call's authorization. */
class ReportAddResponse(
    val isSuccess: Boolean,
    val responseCode: Int = 200,
    val data: String = "",
    val authRequired: Boolean = false,
)
