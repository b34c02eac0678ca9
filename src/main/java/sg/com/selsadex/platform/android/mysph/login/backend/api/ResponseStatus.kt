package sg.com.selsadex.platform.android.mysph.login.backend.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Each object is encoded under a polymorphic type tag that defaults to its fully qualified class
 * name, so renaming or moving a subtype changes the serialized form.
 */
@Keep
@Serializable
sealed class ResponseStatus {
    @Serializable
    data object Ok : ResponseStatus()

    @Serializable
    data object ErrAuthenticationFailed : ResponseStatus()

    @Serializable
    data object ErrInvalidAuthCode : ResponseStatus()

    @Serializable
    data object ErrInvalidSession : ResponseStatus()

    @Serializable
    data object ErrJwtMismatch : ResponseStatus()

    @Serializable
    data object ErrOldLoginFlow : ResponseStatus()

    @Serializable
    data object ErrQuotaExceeded : ResponseStatus()

    @Serializable
    data object ErrRefreshTokenExpired : ResponseStatus()

    @Serializable
    data object ErrTokenExpired : ResponseStatus()

    @Serializable
    data object ErrTooManyLoginAttempts : ResponseStatus()

    @Serializable
    data object Unhandled : ResponseStatus()
}
