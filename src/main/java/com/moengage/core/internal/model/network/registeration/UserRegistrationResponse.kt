package com.moengage.core.internal.model.network.registeration

import com.moengage.core.model.user.registration.RegistrationType

/** The backend's answer to a user (un)registration. */
class UserRegistrationResponse(val isSuccess: Boolean, val responseCode: Int, val registrationType: RegistrationType)
