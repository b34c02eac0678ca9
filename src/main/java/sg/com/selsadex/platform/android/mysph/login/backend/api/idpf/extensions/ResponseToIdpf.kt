/*
 * Turns Retrofit responses from the IDPF endpoints into their response types, with one extension
 * per type plus a generic one. A successful response yields its body with code replaced by the
 * HTTP status code. A successful response with no body ends in EmptyResponseException, thrown by
 * Result.getOrThrow. An unsuccessful response is passed to a new ResponseMapper, whose result is
 * returned.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.extensions

import sg.com.selsadex.platform.android.mysph.login.backend.api.ResponseMapper
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfLoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfLogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfValidateTokenResponse
import sg.com.selsadex.platform.android.mysph.login.exceptions.EmptyResponseException

internal fun retrofit2.Response<IdpfCheckDeviceResponse>.toIdpfCheckDeviceResponse(): IdpfCheckDeviceResponse {
    return if (isSuccessful) {
        // A null body becomes a failure that getOrThrow rethrows. A present body is copied with
        // code set from the HTTP status, so a 200 reply carries code 200.
        body()?.let { Result.success(it.copy(code = this.code())) } ?: Result.failure(EmptyResponseException())
    } else {
        // Error statuses are not turned into failures here; ResponseMapper builds the returned
        // object from the error response.
        Result.success(ResponseMapper().map(this))
    }.getOrThrow()
}

internal fun retrofit2.Response<IdpfLogoutResponse>.toIdpfLogoutResponse(): IdpfLogoutResponse {
    return if (isSuccessful) {
        body()?.let { Result.success(it.copy(code = this.code())) } ?: Result.failure(EmptyResponseException())
    } else {
        Result.success(ResponseMapper().map(this))
    }.getOrThrow()
}

internal fun retrofit2.Response<IdpfLoginResponse>.toIdpfLoginResponse(): IdpfLoginResponse {
    return if (isSuccessful) {
        body()?.let { Result.success(it.copy(code = this.code())) } ?: Result.failure(EmptyResponseException())
    } else {
        Result.success(ResponseMapper().map(this))
    }.getOrThrow()
}

internal fun retrofit2.Response<IdpfValidateTokenResponse>.toIdpfValidateTokenResponse(): IdpfValidateTokenResponse {
    return if (isSuccessful) {
        body()?.let { Result.success(it.copy(code = this.code())) } ?: Result.failure(EmptyResponseException())
    } else {
        Result.success(ResponseMapper().map(this))
    }.getOrThrow()
}

/**
 * Generic form of the four functions above. copyWithCode receives the body and status code, and
 * mapWithCode handles unsuccessful responses. Being inline, both lambdas are inlined at each call
 * site.
 */
internal inline fun <T> retrofit2.Response<T>.toIdpfResponse(
    copyWithCode: T.(Int?) -> T,
    mapWithCode: retrofit2.Response<T>.() -> T
): T {
    return if (isSuccessful) {
        body()?.let { Result.success(copyWithCode(it, code())) } ?: Result.failure(EmptyResponseException())
    } else {
        Result.success(mapWithCode())
    }.getOrThrow()
}
