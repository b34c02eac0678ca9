package sg.com.selsadex.platform.android.epaper.repo.retrofitimpl

import android.content.Context
import android.graphics.drawable.BitmapDrawable

import app.datetime.formatDate
import app.datetime.parseDate
import app.epaper.PaperBoyConfig
import sg.com.selsadex.platform.android.netrunner.isNetworkAvailable

import sg.com.selsadex.platform.android.epaper.interceptor.CacheControlInterceptor

import coil.ImageLoader
import coil.request.ImageRequest

import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult
import sg.com.selsadex.platform.android.epaper.coverrepo.CoverRepo
import sg.com.selsadex.platform.android.epaper.coverrepo.IssueUrlResult

import java.io.IOException
import java.util.TimeZone

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import org.koin.core.component.KoinComponent

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.repo.DecodingException
import sg.com.selsadex.platform.android.epaper.repo.InputOutputException
import sg.com.selsadex.platform.android.epaper.repo.MissingDataException
import sg.com.selsadex.platform.android.epaper.repo.NetworkException
import sg.com.selsadex.platform.android.epaper.utils.saveBitmap
import sg.com.selsadex.platform.android.epaper.utils.toCoverDatas
import sg.com.selsadex.platform.android.epaper.utils.toCoverInfo

import sg.com.selsadex.platform.android.epaper.data.CoverData
import sg.com.selsadex.platform.android.epaper.data.api.ArchiveResponseIssue
import sg.com.selsadex.platform.android.epaper.data.readerurl.ResponseErrorBody

import sg.com.selsadex.platform.android.epaper.database.PaperBoyIssueDao

import app.log.AppLog

class PaperBoyCoverRepoRetrofitImpl(
    private var paperBoyConfig: PaperBoyConfig,
    private val cacheControlInterceptor: CacheControlInterceptor,
    private val injectedApiService: PaperBoyApiService? = null,
    private val paperBoyIssueDao: PaperBoyIssueDao,
    private var imageLoader: ImageLoader,
) : CoverRepo, KoinComponent {

    private var httpClient: OkHttpClient
    private var apiService: PaperBoyApiService?

    init {
        httpClient = OkHttpClient()
        // An injected service takes precedence. If creation failed, apiService is null and each
        // call returns an error result with a null code.
        apiService = injectedApiService ?: createApiService(paperBoyConfig)
    }

    override fun reinitialize(additionalConfig: PaperBoyConfig) {
        // Only the HTTP client settings come from additionalConfig. The base URL and the API key
        // still come from paperBoyConfig.
        apiService = createApiService(additionalConfig)
    }

    override suspend fun getIssueUrl(
        publicationCode: String,
        issueId: Int
    ): IssueUrlResult {
        return try {
            val response = getApiService()?.getReaderUrl(paperBoyConfig.apiKey, publicationCode, issueId)

            // This checks the code field of the response body. A null service gives a null
            // response and falls through to the error branch.
            if (response?.code == 200) {
                val id = response.responseData?.issue?.id
                val issueUrl = response.responseData?.issue?.issueUrl

                if (id != null && issueUrl != null) {
                    IssueUrlResult.Page(id, issueUrl)
                } else {
                    IssueUrlResult.Error(
                        MissingDataException("Missing data in response.")
                    )
                }
            } else {
                IssueUrlResult.Error(
                    NetworkException(
                        "Error code: ${response?.code}, ${response?.message}", response?.code
                    )
                )
            }
        } catch (ex: IOException) {
            IssueUrlResult.Error(
                InputOutputException("Error when calling getIssueUrl() API: ${ex.message}")
            )
        } catch (e: HttpException) {
            // For 401 the decoded error body becomes the message. Other HTTP errors use the status
            // message.
            if (e.code() == 401) {
                // Unauthorized, return the backend message directly
                val errorMessage = decodeErrorMessage(e.response()?.errorBody())
                IssueUrlResult.Error(
                    NetworkException(
                        errorMessage, e.code()
                    )
                )
            } else {
                IssueUrlResult.Error(
                    NetworkException(
                        e.message(), e.code()
                    )
                )
            }
        }
    }

    private suspend fun getLocalArchives(publicationCode: String): ArchivesResult {
        // Takes only the first value the DAO flow emits. A null result counts as no issues and
        // still returns Success.
        val localIssues = paperBoyIssueDao.getIssues(publicationCode).first()
        val issueDatas = localIssues?.toCoverDatas() ?: emptyList()

        // Keeps one issue per date: when several share a date, the one whose coverUrl sorts last
        // as a string wins. For example, covers ending "a.png" and "b.png" on the same day leave
        // only "b.png".
        val distinctIssuesList = issueDatas.groupBy { it.date }
            .map { (_, issuesForDate) ->
                issuesForDate.maxByOrNull { it.pdfUrl }
            }
            .filterNotNull()

        // Newest first, capped at 14 entries; fewer stored dates just give a shorter list.
        val latestIssues = distinctIssuesList
            .sortedWith(DateDescendingComparator())
            .take(14)

        return ArchivesResult.Success(latestIssues)
    }

    override suspend fun getArchives(
        publicationCode: String,
        context: Context
    ): ArchivesResult {
        return try {
            // When offline, results come from the database and no request is made.
            if (context.isNetworkAvailable().not()) {
                getLocalArchives(publicationCode)
            } else {
                getRemoteArchives(publicationCode, context)
            }
        } catch (ex: SerializationException) {
            ArchivesResult.Error(
                DecodingException("Error when decoding JSON: ${ex.message}")
            )
        } catch (ex: IllegalArgumentException) {
            ArchivesResult.Error(
                DecodingException("Error when decoding JSON: ${ex.message}")
            )
        } catch (ex: IOException) {
            ArchivesResult.Error(
                InputOutputException("Error when calling getArchives() API: ${ex.message}")
            )
        }
    }


    private suspend fun getRemoteArchives(
        publicationCode: String,
        context: Context
    ): ArchivesResult {
        return try {
            val response = getApiService()?.getArchives(paperBoyConfig.apiKey, publicationCode)

            if (response?.code == 200) {
                val responseData = response.responseData

                if (responseData == null) {
                    ArchivesResult.Error(
                        MissingDataException("ResponseData is null")
                    )
                } else {
                    val issueDatas = responseData.issues.toCoverItems()
                    saveCoverImagesIntoDatabase(issueDatas, context, publicationCode)
                    ArchivesResult.Success(
                        data = issueDatas
                    )
                }
            } else {
                ArchivesResult.Error(
                    NetworkException(
                        "Error code: ${response?.code}, ${response?.message}", response?.code
                    )
                )
            }
        } catch (ex: IOException) {
            ArchivesResult.Error(
                InputOutputException("Error when calling getArchives() API: ${ex.message}")
            )
        } catch (e: HttpException) {
            // Same 401 handling as in getIssueUrl.
            if (e.code() == 401) {
                // Unauthorized, return the backend message directly
                val errorMessage = decodeErrorMessage(e.response()?.errorBody())
                ArchivesResult.Error(
                    NetworkException(
                        errorMessage,
                        e.code()
                    )
                )
            } else {
                ArchivesResult.Error(
                    NetworkException(
                        e.message(),
                        e.code()
                    )
                )
            }
        }
    }

    private fun getApiService(): PaperBoyApiService? {
        return apiService
    }

    class DateDescendingComparator : Comparator<CoverData> {
        override fun compare(o1: CoverData, o2: CoverData): Int {
            // Arguments are swapped (o2 before o1) so that sorting gives descending dates.
            return o2.date.compareTo(o1.date)
        }
    }

    private fun createApiService(config: PaperBoyConfig): PaperBoyApiService? {
        return try {
            // Unknown JSON fields are ignored rather than failing decoding.
            val json = Json(builderAction = {
                ignoreUnknownKeys = true
            })
            val kotlinSerializationConverterFactory =
                json.asConverterFactory("application/json".toMediaType())
            val okHttpClient = createHttpClient(config)
            Retrofit.Builder()
                .baseUrl(paperBoyConfig.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(kotlinSerializationConverterFactory)
                .build()
                .create(PaperBoyApiService::class.java)
        } catch (ex: IllegalArgumentException) {
            // Retrofit throws IllegalArgumentException for an unusable base URL. The service stays
            // null in that case.
            AppLog.log("Error when initializing PaperBoyApiService: ${ex.message}")
            null
        }
    }

    private suspend fun saveCoverImagesIntoDatabase(
        issueDatas: List<CoverData>,
        context: Context,
        publicationCode: String
    ) {
        // Runs in its own scope, so getRemoteArchives returns without waiting for downloads. The
        // returned list holds the remote data, not local paths. Exceptions thrown here are not
        // caught by getArchives; they are logged.
        CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, ex ->
            AppLog.error(ex, "PaperBoyCoverRepoRetrofitImpl saveCoverImagesIntoDatabase")
        }).launch {
            val issuesCovers = issueDatas.map { issue ->
                val request = ImageRequest.Builder(context).data(issue.pdfUrl)
                    .allowHardware(false) // Disable hardware bitmaps.
                    .build()
                val loader = imageLoader
                // A failed load or a drawable that is not a BitmapDrawable gives null, and nothing
                // is written to disk.
                val result = (loader.execute(request).drawable as? BitmapDrawable)?.bitmap
                val formattedIssueDate = issue.date.formatDate(FormatPattern.YearMonthDay, TimeZone.getDefault())
                var coverImageUrl: String? = null

                if (result != null) {
                    // The file name comes from the formatted date and the issue name, so two
                    // issues with the same date and name write the same file.
                    coverImageUrl = result.saveBitmap(
                        context,
                        "${formattedIssueDate}_${issue.version}.png",
                        publicationCode
                    )
                }
                // When no bitmap was saved, the issue is stored with an empty local image path.
                issue.toCoverInfo(
                    publicationCode, coverImageUrl ?: ""
                )
            }

            // The publication's old rows are replaced, once every cover in the list has been
            // fetched.
            paperBoyIssueDao.deleteIssues(publicationCode)
            paperBoyIssueDao.insertIssues(issuesCovers)
        }
    }

    private fun createHttpClient(config: PaperBoyConfig): OkHttpClient {
        // Building from the current client keeps its other settings. The result replaces
        // httpClient, so interceptors are cleared first to stop repeated calls from stacking them.
        val builder = httpClient.newBuilder()

        // remove old interceptors
        builder.interceptors()
            .clear()

        // add new cache
        config.cache?.let {
            builder.cache(it)
        }

        // add new interceptors
        config.interceptors
            .forEach {
                builder.addInterceptor(it)
            }

        // add cache control interceptor last
        config.cache?.let {
            builder.addInterceptor(cacheControlInterceptor)
        }

        httpClient = builder.build()

        return httpClient
    }

    // A 401 body carries the backend's message; an unreadable body gives its raw text.
    private fun decodeErrorMessage(errorBody: okhttp3.ResponseBody?): String? {
        val body = errorBody?.string() ?: return null
        return try {
            Json { ignoreUnknownKeys = true }.decodeFromString(ResponseErrorBody.serializer(), body).message
        } catch (ex: SerializationException) {
            body
        }
    }

    // Issues lacking an id, cover or parseable date are skipped.
    private fun List<ArchiveResponseIssue>.toCoverItems(): List<CoverData> = mapNotNull { issue ->
        val date = issue.publishedDate?.let { runCatching { it.parseDate(FormatPattern.YearMonthDay) }.getOrNull() }
            ?: return@mapNotNull null
        CoverData(
            version = issue.id ?: return@mapNotNull null,
            pdfUrl = issue.coverImageUri ?: return@mapNotNull null,
            coverImagePath = "",
            date = date
        )
    }
}
