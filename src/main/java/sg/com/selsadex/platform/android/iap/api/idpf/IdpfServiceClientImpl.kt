/*
 * Builds a Retrofit-backed IdpfService whose OkHttp client has 60-second timeouts, optional
 * full-body logging and an interceptor that puts the Authorization header into Bearer form.
 * createService calls buildClient, which chains the builder extension helpers before build, and
 * decodes responses with a lenient JSON converter.
 */
package sg.com.selsadex.platform.android.iap.api.idpf

import idpfclient.IdpfServiceClient
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.create

class IdpfServiceClientImpl : IdpfServiceClient {

    /**
     * Unknown response keys are skipped, and a null or unknown enum value for a non-null property
     * with a default falls back to that default.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    override fun createService(baseUrl: String, withLogging: Boolean): IdpfService =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(buildClient(withLogging))
            .addConverterFactory(
                json.asConverterFactory(
                    "application/json; charset=UTF8".toMediaType(),
                ),
            )
            .build()
            .create()

    fun OkHttpClient.Builder.addAuthInterceptor() = apply {
        addInterceptor(BearerAuthInterceptor())
    }

    fun OkHttpClient.Builder.addLoggingInterceptor() = apply {
        val loggingInterceptor =
            HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
        // As a network interceptor it runs after the application-level auth interceptor, so the
        // logged request already shows the Bearer-prefixed header.
        addNetworkInterceptor(loggingInterceptor)
    }

    /**
     * Logging is added only on request, while the auth interceptor is always attached, so each
     * call goes through the header normalization.
     */
    fun buildClient(withLogging: Boolean) =
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .apply { if (withLogging) addLoggingInterceptor() }
            .addAuthInterceptor()
            .build()

    class BearerAuthInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            chain.request().let {
                // For example "abc123" is sent as "Bearer abc123", while "Bearer abc123", a blank
                // value or a missing header passes through unchanged.
                val authorization = it.header(AUTHORIZATION)
                // Adds the "Bearer " prefix only when a token is present without it
                chain.proceed(
                    if (authorization.isNullOrBlank() || authorization.startsWith("Bearer ")) it
                    else it.newBuilder()
                        .header(AUTHORIZATION, "Bearer $authorization")
                        .build(),
                )
            }.let { return it }
        }
    }

    companion object {
        private const val AUTHORIZATION = "Authorization"
    }
}
