package sg.com.selsadex.platform.android.epaper.repo.retrofitimpl

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import sg.com.selsadex.platform.android.epaper.data.api.EPaperResponse
import sg.com.selsadex.platform.android.epaper.data.readerurl.ReaderUrlResponse

/**
 * The e-paper backend, relative to PaperBoyConfig.baseUrl; the API key goes in a header.
 */
interface PaperBoyApiService {
    @GET("archives")
    suspend fun getArchives(@Header("x-api-key") key: String, @Query("pub") pub: String): EPaperResponse

    @GET("reader-url")
    suspend fun getReaderUrl(@Header("x-api-key") key: String, @Query("pub") pub: String, @Query("id") id: Int): ReaderUrlResponse
}
