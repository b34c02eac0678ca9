/*
 * Builds one Retrofit PushApiService and caches it for reuse. Its OkHttp client adds an x-api-key
 * header, the supplied JWT interceptor and bearer handling to each request. getOrCreateService is
 * the entry point: on the first call it runs createRetrofit, which gets its client from
 * createOkHttpClient, and stores the service in apiService. Later calls return that stored
 * instance.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import sg.com.selsadex.platform.android.solririo.core.backend.api.PushApiService

@Suppress("ConstPropertyName")
internal class PushApiServiceClientImpl(
    private val baseUrl: String,
    private val xApiKey: String,
    private val jwtTokenInterceptor: Interceptor,
    private val enableLogger: Boolean = false,
) : PushApiServiceClient {

    // JSON format used by the Retrofit converter
    private val json = Json {
        // Properties left at their default values are still written into request bodies.
        encodeDefaults = true
        // Response fields with no matching property are skipped instead of making decoding throw.
        ignoreUnknownKeys = true
    }

    /**
     * Null until the first getOrCreateService call, and set only once after that.
     */
    private var apiService: PushApiService? = null

    private fun addDebuggingInterceptor(clientBuilder: OkHttpClient.Builder): OkHttpClient.Builder {
        val interceptor = HttpLoggingInterceptor()
        // BODY logs the headers and full bodies of each request and response. Because it is added
        // as a network interceptor, it sees the request after the application interceptors below
        // have added their headers.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        clientBuilder.addNetworkInterceptor(interceptor)
        return clientBuilder
    }

    private fun createOkHttpClient(): OkHttpClient {
        val client = OkHttpClient.Builder().apply {
            if (enableLogger) {
                addDebuggingInterceptor(this)
            }
            connectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            writeTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            readTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            // callTimeout limits the whole call, including redirects and retries, to 60 seconds in
            // addition to the per-phase limits.
            callTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
            // Application interceptors run in the order added: x-api-key first, then
            // jwtTokenInterceptor, then the bearer interceptor, which prefixes the token it added.
            addInterceptor { chain ->
                val newRequest = chain.request()
                    .newBuilder()
                    .addHeader("x-api-key", xApiKey)
                chain.proceed(newRequest.build())
            }
            addInterceptor(jwtTokenInterceptor)
            // The lambda creates a new AuthorizationHeaderBearerInterceptor for every request.
            addInterceptor { chain -> AuthorizationHeaderBearerInterceptor().intercept(chain) }
        }
        return client.build()
    }

    private fun createRetrofit(): Retrofit {
        val mediaType = "application/json".toMediaType()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(json.asConverterFactory(mediaType))
            .client(createOkHttpClient())
            .build()
    }

    /**
     * Synchronizing on this instance makes the null check and the assignment atomic, so concurrent
     * first calls cannot each build their own client and service.
     */
    @Suppress("SynchronizedOnLocal")
    @Synchronized
    override fun getOrCreateService(): PushApiService =
        apiService ?: createRetrofit().create(PushApiService::class.java).also { apiService = it }

    companion object {
        private const val TIMEOUT_IN_SECONDS = 60L
    }
}
