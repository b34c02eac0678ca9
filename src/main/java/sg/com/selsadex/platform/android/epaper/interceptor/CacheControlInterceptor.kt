package sg.com.selsadex.platform.android.epaper.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Lets the HTTP cache keep the backend's answers for [maxAgeSeconds] when the backend sends no
 * cache header of its own.
 */
class CacheControlInterceptor(private val maxAgeSeconds: Int = 60) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.header("Cache-Control") != null) return response
        return response.newBuilder()
            .header("Cache-Control", "public, max-age=$maxAgeSeconds")
            .removeHeader("Pragma")
            .build()
    }
}
