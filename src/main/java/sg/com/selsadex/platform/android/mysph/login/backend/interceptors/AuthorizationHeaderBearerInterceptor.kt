/*
 * Ensures that a non-blank Authorization header carries the Bearer prefix before the request
 * proceeds; requests with no such header, or already prefixed, pass through unchanged.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.interceptors

import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

@Instrumented
class AuthorizationHeaderBearerInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var newRequest = chain.request()
        // Prefix the 'Authorization' header value with 'Bearer ' if it is missing
        val authHeader = newRequest.header("Authorization")
        if (!authHeader.isNullOrBlank() && !authHeader.startsWith("Bearer ")) {
            // The new request is built through the New Relic OkHttp3 instrumentation; for example,
            // the value "abc" becomes "Bearer abc".
            newRequest = OkHttp3Instrumentation.build(
                newRequest.newBuilder()
                    .header("Authorization", "Bearer $authHeader")
            )
        }
        // Proceed with the request
        return chain.proceed(newRequest)
    }
}
