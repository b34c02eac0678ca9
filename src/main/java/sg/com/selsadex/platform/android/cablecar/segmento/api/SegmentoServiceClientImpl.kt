/*
 * Builds a Retrofit SegmentoService whose OkHttp client signs every request with an HMAC-SHA256
 * signature. createService asks buildClient for the client. buildClient first installs the signing
 * interceptor, then sets 60-second timeouts and, if requested, a body logger. For each request the
 * interceptor computes the timestamp and signature from the user id, the clock and the signing
 * key, and attaches them as headers.
 * Responses are decoded with Moshi using Kotlin reflection.
 */
package sg.com.selsadex.platform.android.cablecar.segmento.api

import client.SegmentoServiceClient
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class SegmentoServiceClientImpl(val clock: Clock) : SegmentoServiceClient {

  override fun createService(baseUrl: String, signingKey: String, userId: String, logging: Boolean): SegmentoService {
    return Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(buildClient(signingKey, userId, logging))
      .addConverterFactory(
        MoshiConverterFactory.create(
          Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
        )
      )
      .build()
      .create(SegmentoService::class.java)
  }

  fun addLoggingInterceptor(builder: OkHttpClient.Builder): OkHttpClient.Builder {
    // Network interceptors run in the order they are added; this one comes after signing, so
    // logged requests show the signature headers.
    builder.addNetworkInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
    return builder
  }

  fun addSigningInterceptor(builder: OkHttpClient.Builder, signingKey: String, userId: String): OkHttpClient.Builder {
    builder.addNetworkInterceptor(SigningInterceptor(signingKey, userId))
    return builder
  }

  fun buildClient(signingKey: String, userId: String, logging: Boolean): OkHttpClient {
    val builder = addSigningInterceptor(OkHttpClient.Builder(), signingKey, userId)
      .connectTimeout(60, TimeUnit.SECONDS)
      .writeTimeout(60, TimeUnit.SECONDS)
      .readTimeout(60, TimeUnit.SECONDS)
      .callTimeout(60, TimeUnit.SECONDS)
    if (logging) {
      addLoggingInterceptor(builder)
    }
    return builder.build()
  }

  fun hmacSha256(data: String, key: String): String {
    val secretKeySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256")

    val mac = Mac.getInstance("HmacSHA256")
    mac.init(secretKeySpec)

    val byteArray = mac.doFinal(data.toByteArray(Charsets.UTF_8))
    // Each byte becomes two lowercase hex digits, so the 32-byte SHA-256 MAC yields a 64-character
    // string.
    return byteArray.joinToString("") { "%02x".format(it) }
  }

  private inner class SigningInterceptor(val signingKey: String, val userId: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
      // The signed data is "userId:timestamp", for example "u1:42", made anew for each request.
      val timestamp = clock.currentTime().inWholeMilliseconds
      val signature = hmacSha256("$userId:$timestamp", signingKey)
      // The headers go onto a rebuilt copy, and the original request is left unchanged.
      val builder = chain.request().newBuilder()
        .addHeader("x-timestamp", timestamp.toString())
        .addHeader("x-signature", signature)
      // request is built through New Relic's OkHttp instrumentation
      return chain.proceed(
        OkHttp3Instrumentation.build(builder),
      )
    }

  }

}
