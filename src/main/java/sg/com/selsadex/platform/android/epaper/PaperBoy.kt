package sg.com.selsadex.platform.android.epaper

import android.app.Application
import android.content.Context
import coil.Coil
import app.datetime.parseDate
import c9.IssueManager
import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult
import sg.com.selsadex.platform.android.epaper.coverrepo.CoverRepo
import sg.com.selsadex.platform.android.epaper.coverrepo.IssueUrlResult
import sg.com.selsadex.platform.android.epaper.database.PaperBoyIssueDao
import sg.com.selsadex.platform.android.epaper.interceptor.CacheControlInterceptor
import sg.com.selsadex.platform.android.netrunner.isNetworkAvailable
import org.koin.java.KoinJavaComponent
import app.epaper.PaperBoyConfig
import app.epaper.PaperBoyIssueItem
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.repo.MissingDataException
import sg.com.selsadex.platform.android.epaper.repo.retrofitimpl.PaperBoyCoverRepoRetrofitImpl
import java.util.Date

/**
 * PaperBoy - Entry point for the e-paper module
 * This class handles the initialization and management of the e-paper functionality
 * and acts as the pass-through for all other requests
 */
class PaperBoy(
    private val context: Context,
    private var coverRepo: CoverRepo? = null,
    private val issueRepository: EpaperService? = null
) {
    private val config = PaperBoyConfig()

    /**
     * Built on first access, so the default repository is created only when none was injected.
     */
    private val issueRepositoryLazy: Lazy<EpaperService> =
        lazy { issueRepository ?: PaperBoyIssueRepositoryImpl(context) }

    suspend fun downloadPages(issueId: List<Date>, pageId: Publication): Map<Date, PaperBoyDownloadState> {
        return getIssueRepository().checkAllIssuesDownloadStatus(issueId, pageId)
    }

    suspend fun fetchCover(
        region: String
    ): ArchivesResult {
        // Checked on every call, so configure must set baseUrl and apiKey first. Missing values
        // come back as an Error result, not a thrown exception.
        if (config.baseUrl.isEmpty()) {
            return ArchivesResult.Error(
                MissingDataException(
                    "PaperBoyConfig.baseUrl cannot be empty"
                )
            )
        }

        if (config.apiKey.isEmpty()) {
            return ArchivesResult.Error(
                MissingDataException(
                    "PaperBoyConfig.apiKey cannot be empty"
                )
            )
        }

        return getCoverRepo().getArchives(region, context)
    }

    suspend fun fetchIssues():List<PaperBoyIssueItem> {
        return getIssueRepository().getDownloadedIssues()
    }


    suspend fun fetchIssueDetails(issueId: List<Publication>): List<PaperBoyIssueItem> {
        return getIssueRepository().getDownloadedIssues(issueId)
    }

    /**
     * Get the CoverRepo instance for this PaperBoy instance
     * @return CoverRepo instance
     */
    fun getCoverRepo(): CoverRepo {
        // Created once, then cached in coverRepo. The DAO is resolved from Koin's root scope, so
        // Koin must already be started with a PaperBoyIssueDao before the first call.
        return coverRepo ?: run {
            val repo = PaperBoyCoverRepoRetrofitImpl(
                config,
                CacheControlInterceptor(),
                paperBoyIssueDao = KoinJavaComponent.getKoin().get<PaperBoyIssueDao>(),
                imageLoader = Coil.imageLoader(context)
            )
            coverRepo = repo
            repo
        }
    }

    /**
     * Get the IssueRepository instance for this PaperBoy instance
     * @return IssueRepository instance
     */
    fun getIssueRepository(): EpaperService {
        return issueRepositoryLazy.value
    }

    /**
     * Initialize PaperBoy with the given application context and app flavor
     * @param application The application context
     * @param appFlavor The app flavor to use
     */
    fun initialize(application: Application, appFlavor: String) {
        val paperBoyMenu = PaperBoyMenu(appFlavor)

        paperBoyMenu.start(application)
    }

    fun openPage(
        context: Context,
        issueId: String,
        pageId: String
    ) {
        // The session records the issue before the repository opens it at pageId.
        PaperBoySession.onIssueOpened(issueId)
        getIssueRepository().openDownloadedIssue(context, issueId, pageId)
    }

    /**
     * Fetch the URL for a specific issue, page, and date
     * @param publication The name of the publication
     * @param page The page number of the publication
     * @param date The date of the publication
     * @return IssueUrlResult containing either the issue URL or a failure with error message
     */

    suspend fun fetchIssueUrl(
        publication: String,
        page: Int,
        date: Date
    ): IssueUrlResult {
        // Online, the server supplies the URL and date is not used. Offline, a stored issue
        // matching both date and publication name is used instead.
        if (context.isNetworkAvailable()) {
            return getCoverRepo().getIssueUrl(publication, page)
        } else {
            val match = getIssueRepository().getDownloadedIssues().firstOrNull {
                // The publication name match ignores case. Issues without a date never match.
                it.date?.let { issueDate -> issueDate.parseDate(FormatPattern.YearMonthDay) } == date &&
                        it.publicationName.equals(publication, true)
            }
            // The offline success carries the issue ID, not a URL.
            match?.issueId?.let {
                return IssueUrlResult.Url(it)
            }
            return IssueUrlResult.Error(
                MissingDataException("Unable to download the issue, please check internet connection")
            )
        }
    }

    fun clearCache() {
        // Only the IssueManager listeners are cleared here.
        IssueManager.getInstance().clearListeners()
    }

    /**
     * Configure PaperBoy with the given configuration block
     * @param block Configuration block
     * @return PaperBoy instance for chaining
     */
    fun configure(block: PaperBoyConfig.() -> Unit): PaperBoy {
        // The config is changed in place, so a repository that already holds it sees the new
        // values too.
        block(config)

        // Creates the cover repo if it does not exist yet, then pushes the updated config into it.
        getCoverRepo().reinitialize(config)

        return this
    }

    /**
     * Sync an issue by its ID
     * @param issueId The ID of the issue to sync
     */
    suspend fun syncIssue(issueId: String) {
        getIssueRepository().deleteIssue(issueId)
    }

}
