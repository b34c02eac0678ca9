/*
 * Maps free-text BaaS error messages to ResponseStatus values by phrase matching. Each entry lists
 * one or more phrases, and matches accepts a message that contains any of them, ignoring case. It
 * works alongside BaasErrorResultCode, which matches codes exactly. QuotaExceeded,
 * AuthenticationFailed and TooManyLoginAttempts exist only here.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

/**
 *
 * BaaS backend error messages that can be returned with any response code from the server.
 *
 * @see BaasErrorResultCode for result codes that can be returned with any response code.
 *
 */
internal enum class BaasErrorMessages(
    val messages: List<String> = emptyList(),
    val status: ResponseStatus,
) {
    QuotaExceeded(
        messages = listOf("exceeded the login quota", "你已在另外的"),
        status = ResponseStatus.ErrQuotaExceeded
    ),
    AuthenticationFailed(
        messages = listOf("Invalid username and/or password", "你输入的用户名或密码有误"),
        status = ResponseStatus.ErrAuthenticationFailed
    ),
    TooManyLoginAttempts(
        messages = listOf(
            "You have exceeded the number of login attempts",
            "你已经达到登陆失败次数的限制"
        ),
        status = ResponseStatus.ErrTooManyLoginAttempts
    ),
    TokenExpired(
        messages = listOf("token expired"),
        status = ResponseStatus.ErrTokenExpired
    ),
    InvalidSession(
        messages = listOf("invalid session", "session not found", "无匹配的会话"),
        status = ResponseStatus.ErrInvalidSession
    ),
    JwtMismatch(
        messages = listOf("jwt: signature mismatch"),
        status = ResponseStatus.ErrJwtMismatch
    ),
    InvalidAuthCode(
        messages = listOf("auth code is invalid", "验证码无效"),
        status = ResponseStatus.ErrInvalidAuthCode
    ),
    RefreshTokenExpired(
        messages = listOf(
            "refresh token has expired",
            "you have been logged out",
            "您已登出"
        ),
        status = ResponseStatus.ErrRefreshTokenExpired
    );

    /**
     * A null message matches nothing. Because this is a substring test, longer server text still
     * matches: "Error: Token Expired, please retry" gives TokenExpired. Entries are tested
     * independently, so a message containing phrases of two entries is accepted by both. An entry
     * with an empty list never matches.
     */
    fun matches(message: String?): Boolean {
        return messages.any { message?.contains(it, ignoreCase = true) == true }
    }
}
