/*
 * Fails outgoing HTTP requests with an IOException until the jitter end time passes, rather than
 * delaying them.
 */
package com.welredor.android.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor that will throw an IOException if the jitterTimeEnd value is after the current time.
 */
class DelayRequestInterceptor(
    private val jitterTimeEnd: Lazy<Long>,
    private val currentTimeFunc: () -> Long
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The end time is resolved on the first request, and a request at exactly that time
        // proceeds.
        if (jitterTimeEnd.value > currentTimeFunc()) {
            throw IOException()
        }

        return chain.proceed(chain.request())
    }
}
