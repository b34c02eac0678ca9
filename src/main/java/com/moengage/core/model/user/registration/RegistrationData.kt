package com.moengage.core.model.user.registration

import com.moengage.core.model.AccountMeta

/** The outcome of a user (un)registration of a workspace. */
data class RegistrationData(
    val account: AccountMeta,
    val registrationType: RegistrationType,
    val registrationState: RegistrationState,
    val registrationResult: RegistrationResult,
)

/** Whether the user is being registered or unregistered. */
enum class RegistrationType { REGISTER, UNREGISTER }

/** The user's registration state after the call. */
enum class RegistrationState { REGISTERED, UNREGISTERED, INVALID_DATA }

/** Whether the call succeeded. */
enum class RegistrationResult { SUCCESS, FAILURE }
