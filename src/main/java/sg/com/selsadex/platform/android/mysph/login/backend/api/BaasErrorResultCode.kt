/*
 * Maps BaaS result codes to ResponseStatus values; OldLoginFlow has no counterpart among the
 * message phrases.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

/**
 *
 * Error codes that can be returned with any response code from the BaaS backend.
 *
 */
internal enum class BaasErrorResultCode(
    val code: String,
    val status: ResponseStatus,
) {
    TokenExpired(
        code = "1002",
        status = ResponseStatus.ErrTokenExpired
    ),
    InvalidSession(
        code = "1003",
        status = ResponseStatus.ErrInvalidSession
    ),
    JwtMismatch(
        code = "1004",
        status = ResponseStatus.ErrJwtMismatch
    ),
    OldLoginFlow(
        code = "1005",
        status = ResponseStatus.ErrOldLoginFlow
    ),
    InvalidAuthCode(
        code = "1006",
        status = ResponseStatus.ErrInvalidAuthCode
    ),
    RefreshTokenExpired(
        code = "1007",
        status = ResponseStatus.ErrRefreshTokenExpired
    );

   /**
    * Compares whole strings, unlike the substring matching of the message enums. "1003" matches
    * InvalidSession, but "1003 " or "E1003" match nothing, and a null code never matches.
    */
   fun matches(resultCode: String?): Boolean {
       return resultCode.equals(code, ignoreCase = true)
   }
}
