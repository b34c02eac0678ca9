/*
 * Maps IDPF error strings to ResponseStatus values. It covers the same statuses as
 * BaasErrorResultCode except OldLoginFlow, and it has no quota or credential entries.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

/**
 *
 * IDPF backend error strings that can be returned with any response code from the server.
 *
 */
internal enum class IdpfErrorStrings(
    internal val errorStrs: List<String> = emptyList(),
    val status: ResponseStatus,
) {
    TokenExpired(
        errorStrs = listOf("ERR_OBSOLETE_TOKEN", "OBSOLETE_TOKEN"),
        status = ResponseStatus.ErrTokenExpired
    ),
    InvalidSession(
        errorStrs = listOf("ERR_EXPIRED_SESSION", "EXPIRED_SESSION"),
        status = ResponseStatus.ErrInvalidSession
    ),
    JwtMismatch(
        errorStrs = listOf("ERR_MISMATCHED_TOKEN", "MISMATCHED_TOKEN"),
        status = ResponseStatus.ErrJwtMismatch
    ),
    InvalidAuthCode(
        errorStrs = listOf("ERR_USER_NOT_ACTIVE", "USER_NOT_ACTIVE"),
        status = ResponseStatus.ErrInvalidAuthCode
    ),
    RefreshTokenExpired(
        errorStrs = listOf("ERR_REFRESH_TOKEN_EXPIRED", "REFRESH_TOKEN_EXPIRED"),
        status = ResponseStatus.ErrRefreshTokenExpired
    );

    /**
     * A case-insensitive substring test, so "err_expired_session" and any longer text containing
     * "EXPIRED_SESSION" both give InvalidSession. A null error code matches nothing.
     */
    fun matches(errorCode: String?): Boolean {
        return errorStrs.any { errorCode?.contains(it, ignoreCase = true) == true }
    }
}
