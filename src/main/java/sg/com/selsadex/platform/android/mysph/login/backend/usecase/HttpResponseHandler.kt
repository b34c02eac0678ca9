package sg.com.selsadex.platform.android.mysph.login.backend.usecase

import okhttp3.Interceptor
import okhttp3.Response

/** Handles a reply the interceptor could not pass on as is (a 401): returns the reply to use. */
fun interface HttpResponseHandler {
    fun handle(chain: Interceptor.Chain, response: Response): Response
}
