/*
 * Retrofit API that fetches a user's segment names as a JSON list of strings.
 */
package sg.com.selsadex.platform.android.cablecar.segmento.api

import retrofit2.http.GET
import retrofit2.http.Path

internal interface SegmentoService {

  @GET("downstream/segments/users/{userId}")
  suspend fun fetchSegments(@Path("userId") userId: String): List<String>

}
