/*
 * Builds the Retrofit BaasService on an OkHttp client with 60-second timeouts and a kotlinx JSON
 * converter. HTTP logging is added only when requested.
 */
package sg.com.selsadex.platform.android.iap.api.baas

import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import lq.BaasServiceClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

internal class BaasServiceClientImpl : BaasServiceClient {

    /**
     * With encodeDefaults on, fields still at their defaults, such as empty strings or zero, are
     * written into request bodies rather than left out.
     */
    private val json = Json {
        encodeDefaults = true
    }

    override fun createService(
        baseUrl: String,
        enableLogging: Boolean,
    ): BaasService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(createClient(enableLogging))
        .addConverterFactory(
            json.asConverterFactory(CONTENT_TYPE.toMediaType())
        )
        .build()
        .create(BaasService::class.java)

    private fun addLogging(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
        // Keep the API key out of the logs
        logging.redactHeader("x-api-key")
        // As a network interceptor it logs full bodies and the headers as actually sent, with the
        // API key redacted.
        builder.addNetworkInterceptor(logging)
        return builder
    }

    private fun createClient(enableLogging: Boolean): OkHttpClient {
        // callTimeout bounds the whole call, so connect, write and read together cannot run past
        // 60 seconds.
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)

        // addLogging changes the same builder in place, so its return value can be ignored here.
        if (enableLogging) addLogging(builder)
        return builder.build()
    }

    private companion object {
        const val CONTENT_TYPE = "application/json; charset=UTF8"
    }
}
