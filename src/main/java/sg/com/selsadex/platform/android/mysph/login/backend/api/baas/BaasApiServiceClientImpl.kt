/*
 * Builds one Retrofit BaasApiService per client type and caches it, each backed by its own
 * OkHttpClient. getOrCreateService builds the client on the first request for a key and reuses it
 * after that. Every request gets the x-api-key header and passes through
 * AuthorizationHeaderBearerInterceptor. Only DEFAULT clients also run the injected JWT
 * interceptor.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.api.baas

import java.util.concurrent.TimeUnit

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

import sg.com.selsadex.platform.android.mysph.login.backend.api.ClientType
import sg.com.selsadex.platform.android.mysph.login.backend.interceptors.AuthorizationHeaderBearerInterceptor

class BaasApiServiceClientImpl(
    private val baseUrl: String,
    private val xApiKey: String,
    private val jwtTokenInterceptor: Interceptor,
    private val enableLogger: Boolean = false
) : BaasApiServiceClient {

    @OptIn(ExperimentalSerializationApi::class)
    private val json = Json {
        // A null for a non-null property that has a default, or an unknown enum value, decodes to
        // the default. Unknown keys still fail decoding because ignoreUnknownKeys stays false.
        coerceInputValues = true
        explicitNulls = true
    }

    private val apiServiceInstances = mutableMapOf<ServiceKey, BaasApiService>()

    // Cache of API service instances per base URL and client type

    override fun getOrCreateService(clientType: ClientType): BaasApiService {
        val key = ServiceKey(baseUrl, clientType)
        val result = apiServiceInstances.getOrPut(key) {
            createRetrofit(baseUrl, xApiKey, clientType).create(BaasApiService::class.java)
        }
        return result
    }

    private fun OkHttpClient.Builder.addDebuggingInterceptor(): OkHttpClient.Builder {
        // As a network interceptor it runs after all application interceptors, so it logs the
        // final headers, with the x-api-key and Authorization values redacted.
        addNetworkInterceptor(
            HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
                redactHeader("x-api-key")
                redactHeader("Authorization")
            }
        )
        return this
    }

    private fun createOkHttpClient(
        xApiKey: String,
        clientType: ClientType
    ): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder().apply {
            if (enableLogger) {
                addDebuggingInterceptor()
            }
            val timeoutInSeconds = TIMEOUT_IN_SECONDS
            connectTimeout(timeoutInSeconds, TimeUnit.SECONDS)
            writeTimeout(timeoutInSeconds, TimeUnit.SECONDS)
            readTimeout(timeoutInSeconds, TimeUnit.SECONDS)
            // callTimeout caps the whole call at 60 seconds, so a connect that took 40 seconds
            // leaves only 20 for writing and reading.
            callTimeout(timeoutInSeconds, TimeUnit.SECONDS)
            // Application interceptors run in the order they are added: x-api-key first, then the
            // bearer interceptor, then the JWT one. addHeader appends to any existing header
            // rather than replacing it.
            addInterceptor { chain ->
                val request = chain.request().newBuilder().addHeader(
                    "x-api-key", xApiKey
                ).build()
                chain.proceed(request)
            }
            addInterceptor { chain -> AuthorizationHeaderBearerInterceptor().intercept(chain) }

            if (clientType == ClientType.DEFAULT) {
                addInterceptor(jwtTokenInterceptor)
            }
        }
        return clientBuilder.build()
    }

    private fun createRetrofit(
        baseUrl: String,
        xApiKey: String,
        clientType: ClientType
    ): Retrofit {
        val contentType = "application/json".toMediaType()
        val client = createOkHttpClient(xApiKey, clientType)
        // Retrofit rejects a baseUrl whose path does not end in '/'. With a base ending in /api/,
        // v2/jwt/validate resolves to /api/v2/jwt/validate.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(json.asConverterFactory(contentType))
            .client(client)
            .build()
    }

    companion object {
        private const val TIMEOUT_IN_SECONDS = 60L
    }

    /**
     * Data-class equality over both fields lets it serve as the cache key. baseUrl is fixed per
     * instance, so entries differ only by clientType.
     */
    data class ServiceKey(
        val baseUrl: String,
        val clientType: ClientType
    )
}
