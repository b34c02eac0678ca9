/*
 * Sealed outcomes of a JWT check, so a when expression over them must handle each case.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

sealed class JwtValidateResult {
    data class ErrorUnhandled(val code: Int? = null, val message: String = "") : JwtValidateResult()

    data class InvalidToken(val code: Int, val message: String = "") : JwtValidateResult()

    //JWT token is valid
    data object ValidToken : JwtValidateResult()

    /**
     * Carries the enum reason why the check was skipped.
     */
    data class ValidateNotRequired(val reason: ValidateNotRequiredReasons) : JwtValidateResult()
}
