/*
 * Turns Retrofit responses into response objects for the login backends. Only HTTP 200 counts as
 * success: its body is returned, or EmptyResponseException is thrown when the body is absent. Any
 * other status has its error body parsed with Gson into the same type, so backend error payloads
 * reach callers as ordinary objects. The IDPF variants also stamp the HTTP status into the code
 * field. Parse failures close the error body and propagate.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import java.io.IOException
import retrofit2.Response
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfCheckDeviceResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfLoginResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfLogoutResponse
import sg.com.selsadex.platform.android.mysph.login.backend.api.idpf.IdpfValidateTokenResponse
import sg.com.selsadex.platform.android.mysph.login.exceptions.EmptyResponseException

@Instrumented
internal class ResponseMapper {

    /**
     * Needs clazz because T is erased at runtime and Gson must know which type to build. Example:
     * a 401 whose error body has T's JSON shape returns that object as parsed, and nothing in it
     * records the 401.
     */
    fun <T> map(
        response: Response<T>,
        clazz: Class<T>,
    ): T {
        // Only an exact 200 takes this branch; every other status, including other 2xx codes, is
        // read from the error body.
        if (response.code() == 200) {
            return response.body() ?: throw EmptyResponseException("Response body is empty")
        }

        try {
            val responseBody = Gson().fromJson(response.errorBody()?.string(), clazz)
            return responseBody
        } catch (e: Exception) {
            // Closes the error body before rethrowing, so a failed parse leaves no open stream.
            // The same exception reaches the caller, such as a JsonSyntaxException from Gson or an
            // IOException from reading.
            response.errorBody()?.close()
            throw e
        }
    }

    /**
     * Unlike the generic map, these IDPF overloads copy the HTTP status into code. Example: a
     * 401 reply gives a result with code = 401.
     */
    @JvmName("mapIdpfLoginResponse")
    fun map(response: Response<IdpfLoginResponse>): IdpfLoginResponse {
        if (response.code() == 200) {
            return response.body() ?: throw EmptyResponseException("Response body is empty")
        }

        try {
            val responseBody = Gson().fromJson(response.errorBody()?.string(), IdpfLoginResponse::class.java)
            return responseBody.copy(code = response.code())
        } catch (e: Exception) {
            response.errorBody()?.close()
            throw e
        }
    }

    /**
     * The JvmName annotations are required. All four IDPF overloads take a single Response
     * argument, which erases to the same JVM signature, so each needs a distinct JVM name.
     */
    @JvmName("mapIdpfLogoutResponse")
    fun map(
        response: Response<IdpfLogoutResponse>,
    ): IdpfLogoutResponse {
        if (response.code() == 200) {
            return response.body() ?: throw EmptyResponseException("Response body is empty")
        }

        try {
            val responseBody = Gson().fromJson(response.errorBody()?.string(), IdpfLogoutResponse::class.java)
            return responseBody.copy(code = response.code())
        } catch (e: Exception) {
            response.errorBody()?.close()
            throw e
        }
    }

    @JvmName("mapIdpfCheckDeviceResponse")
    fun map(
        response: Response<IdpfCheckDeviceResponse>,
    ): IdpfCheckDeviceResponse {
        if (response.code() == 200) {
            return response.body() ?: throw EmptyResponseException("Response body is empty")
        }

        try {
            val responseBody = Gson().fromJson(response.errorBody()?.string(), IdpfCheckDeviceResponse::class.java)
            return responseBody.copy(code = response.code())
        } catch (e: Exception) {
            response.errorBody()?.close()
            throw e
        }
    }

    @JvmName("mapIdpfValidateTokenResponse")
    fun map(
        response: Response<IdpfValidateTokenResponse>,
    ): IdpfValidateTokenResponse {
        if (response.code() == 200) {
            return response.body() ?: throw EmptyResponseException("Response body is empty")
        }

        try {
            val responseBody = Gson().fromJson(response.errorBody()?.string(), IdpfValidateTokenResponse::class.java)
            return responseBody.copy(code = response.code())
        } catch (e: Exception) {
            response.errorBody()?.close()
            throw e
        }
    }

    /**
     * Generic form of the IDPF overloads. The reified T supplies the class for Gson, and the
     * caller provides copyWithCode, for example { r, code -> r.copy(code = code) }. With that
     * lambda, a 403 reply yields the parsed body with code 403. The function must be inline for T
     * to be reified.
     */
    @Throws(IOException::class, EmptyResponseException::class)
    internal inline fun <reified T> mapResponseWithCode(
        response: Response<T>,
        copyWithCode: (T, Int) -> T
    ): T {
        if (response.code() == 200) {
            return response.body() ?: throw EmptyResponseException("Response body is empty")
        }

        try {
            // Unlike the map overloads, this parse goes through New Relic's GsonInstrumentation
            // wrapper instead of calling Gson directly.
            val responseBody = GsonInstrumentation.fromJson(Gson(), response.errorBody()?.string(), T::class.java)
            return copyWithCode(responseBody, response.code())
        } catch (e: Exception) {
            response.errorBody()?.close()
            throw e
        }
    }
}
