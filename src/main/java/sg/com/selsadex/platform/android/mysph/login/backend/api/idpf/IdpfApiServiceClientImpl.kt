/*
 * Builds IdpfApiService instances on demand and caches them by base URL and client type.
 * getOrCreateService asks createRetrofit for a service on a cache miss, and createRetrofit wraps
 * an OkHttp client built by createOkHttpClient. Each OkHttp client gets fixed timeouts, an
 * x-api-key header and the bearer Authorization interceptor. Only DEFAULT clients also get the
 * injected jwtTokenInterceptor.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.idpf

import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.create
import sg.com.selsadex.platform.android.mysph.login.backend.api.ClientType
import sg.com.selsadex.platform.android.mysph.login.backend.interceptors.AuthorizationHeaderBearerInterceptor

class IdpfApiServiceClientImpl(
    private val baseUrl: String,
    private val xApiKey: String,
    private val jwtTokenInterceptor: Interceptor,
    private val enableLogger: Boolean = false
) : IdpfApiServiceClient {

    /**
     * isLenient accepts loosely formatted JSON, and encodeDefaults writes default-valued
     * properties into request bodies.
     */
    private val json = Json {
        isLenient = true
        encodeDefaults = true
    }

    /**
     * The base URL is fixed for the whole object, so in practice each client type gets at most one
     * entry here.
     */
    private val apiServiceInstances = mutableMapOf<ServiceKey, IdpfApiService>()

    data class ServiceKey(
        val baseUrl: String,
        val clientType: ClientType
    )

    /**
     * As a network interceptor, it logs the final request, including headers that the application
     * interceptors added, with the two credential headers masked.
     */
    private fun OkHttpClient.Builder.addDebuggingInterceptor() = apply {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // Keep credentials out of the debug log
        loggingInterceptor.redactHeader("Authorization")
        loggingInterceptor.redactHeader("x-api-key")
        addNetworkInterceptor(loggingInterceptor)
    }

    private fun createOkHttpClient(xApiKey: String, clientType: ClientType): OkHttpClient {
        val builder = OkHttpClient.Builder()

        if (enableLogger) {
            builder.addDebuggingInterceptor()
        }

        // connectTimeout, writeTimeout and readTimeout each bound one phase, while callTimeout
        // caps the whole call at the same 60 seconds.
        builder.connectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
        builder.writeTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
        builder.readTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
        builder.callTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)

        // Add x-api-key header first
        builder.addInterceptor { chain ->
            val newRequest = chain.request().newBuilder()
                .addHeader("x-api-key", xApiKey)
            // Interceptors run in the order they are added: x-api-key first, then the bearer
            // Authorization interceptor, then the JWT interceptor for DEFAULT. addHeader appends
            // and does not replace an existing x-api-key.
            chain.proceed(newRequest.build())
        }

        // Add Authorization header
        builder.addInterceptor { chain ->
            AuthorizationHeaderBearerInterceptor().intercept(chain)
        }

        // Add JWT token interceptor based on client type
        if (clientType == ClientType.DEFAULT) {
            // Use default JWT token interceptor (IDPF)
            builder.addInterceptor(jwtTokenInterceptor)
        }
        // Note: other client types won't add JWT token header

        return builder.build()
    }

    /**
     * contentType tells the kotlinx converter which media type to use when encoding request
     * bodies.
     */
    private fun createRetrofit(baseUrl: String, xApiKey: String, clientType: ClientType): Retrofit {
        val contentType = "application/json".toMediaType()
        val okhttpClient = createOkHttpClient(xApiKey, clientType)

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(json.asConverterFactory(contentType))
            .client(okhttpClient)
            .build()
    }

    /**
     * getOrPut runs the builder only on the first request for a key, so later calls reuse the same
     * service and OkHttp client.
     */
    override fun getOrCreateService(clientType: ClientType): IdpfApiService {
        val key = ServiceKey(baseUrl, clientType)
        return apiServiceInstances.getOrPut(key) {
            createRetrofit(baseUrl, xApiKey, clientType).create()
        }
    }

    companion object {
        /**
         * Shared by all four OkHttp timeouts.
         */
        private const val TIMEOUT_IN_SECONDS = 60L
    }
}
