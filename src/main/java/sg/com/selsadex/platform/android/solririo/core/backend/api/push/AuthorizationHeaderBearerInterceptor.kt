/*
 * OkHttp interceptor that turns a bare Authorization header value into a Bearer token before the
 * request goes on.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import okhttp3.Interceptor
import okhttp3.Response

internal class AuthorizationHeaderBearerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val authHeader = request.header(name = "Authorization")
        // A missing or blank header is left alone. An existing "Bearer " prefix is not added
        // twice. For example, "abc" becomes "Bearer abc".
        if (!authHeader.isNullOrBlank() && !authHeader.startsWith("Bearer ")) {
            request = request
                .newBuilder()
                .header("Authorization", "Bearer $authHeader")
                .build()
        }
        return chain.proceed(request)
    }
}
