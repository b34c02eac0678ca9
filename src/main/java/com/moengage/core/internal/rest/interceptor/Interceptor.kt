package com.moengage.core.internal.rest.interceptor

import com.moengage.core.internal.rest.InterceptorRequest
import com.moengage.core.internal.rest.InterceptorResponse

/** Works on a call of the REST client and hands it on with [Chain.proceed]. */
internal interface Interceptor {
    fun intercept(chain: Chain): InterceptorResponse
}

/** The interceptors of a call still to run, from the running one. */
internal interface Chain {
    fun interceptorRequest(): InterceptorRequest
    fun proceed(request: InterceptorRequest): InterceptorResponse
    fun debugLog(tag: String, message: String)
}
