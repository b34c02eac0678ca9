/*
 * Base view model for the e-paper screens that keeps per-publication page data and onboarding
 * progress in the injected preferences store and sends click events through the subclass's
 * postEvent. savePageData writes a map keyed by normalized publication name, while getPageId and
 * isPageMarked read that map back using a date formatted as year-month-day in the device time
 * zone, so stored and queried dates must share that format to match. Network callbacks are
 * registered in init and unregistered in onCleared, and every preferences call is skipped when
 * preferences is null.
 */
package sg.com.selsadex.platform.android.epaper.viewmodels

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.ViewModel
import app.datetime.formatDate
import app.epaper.OnboardingStep
import app.epaper.PaperBoyPageData
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.events.ClickLabel
import sg.com.selsadex.platform.android.epaper.events.ContentCategory
import sg.com.selsadex.platform.android.epaper.events.ContentType
import sg.com.selsadex.platform.android.epaper.events.EventData
import sg.com.selsadex.platform.android.epaper.events.EventType
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent
import sg.com.selsadex.platform.android.epaper.utils.NetworkCallbackManager
import sg.com.selsadex.platform.android.epaper.utils.getOrientation
import sg.com.selsadex.platform.android.epaper.utils.normalizePublicationName

abstract class EPaperBaseViewModel(
    private val isNetworkAvailable: StateFlow<Boolean>,
    private val preferences: EPaperViewModel2?,
    private val networkCallback: ConnectivityManager.NetworkCallback?,
    private val connectivityManager: ConnectivityManager?,
    private val context: Context?,
) : ViewModel(),
    KoinComponent {

    val paperBoy: PaperBoy by inject()

    init {
        // This registration is paired with the unregister calls in onCleared; with a null context,
        // callback or connectivity manager both sides are skipped.
        context?.let { NetworkCallbackManager.register(it) }

        networkCallback?.let { callback ->
            connectivityManager?.registerDefaultNetworkCallback(callback)
        }
    }

    /**
     * Looks up the list stored under publication.id and returns the pageId of the first entry
     * whose publishedDate equals the formatted date; a missing store, list or entry yields an
     * empty string.
     */
    fun getPageId(publishedDate: Date, publication: Publication): String {
        val date = publishedDate.formatDate(
            formatPattern = FormatPattern.YearMonthDay,
            timeZone = TimeZone.getDefault()
        )

        return preferences?.getPaperBoyPageDataMap()?.get(publication.id)
            ?.find {
                it.publishedDate == date
            }?.pageId ?: ""
    }

    /**
     * Does nothing when the event has no publication name; missing payload fields are stored as
     * empty strings.
     */
    open fun savePageData(paperBoyEvent: PaperBoyEvent) {
        paperBoyEvent.payload.publicationName?.let { pubName ->
            val data = PaperBoyPageData(
                pageId = paperBoyEvent.payload.pageId ?: "",
                pageNumber = paperBoyEvent.payload.pageNumber ?: "",
                pageSection = paperBoyEvent.payload.sectionName ?: "",
                publishedDate = paperBoyEvent.payload.issueDate ?: ""
            )
            val publicationName = pubName.normalizePublicationName()
            val newPages =
                (preferences?.getPaperBoyPageDataMap() ?: mutableMapOf()).toMutableMap()

            val updatedPagesForPublication = newPages[publicationName]?.toMutableList()
                ?: mutableListOf()
            // Keeps at most one entry per issue date: saving a second event for the same date
            // removes the earlier entry and appends the new one at the end of the list.
            updatedPagesForPublication.removeIf {
                it.publishedDate == data.publishedDate
            }

            updatedPagesForPublication.add(data)
            newPages[publicationName] = updatedPagesForPublication

            // The whole copied map is written back, so other publications' lists are kept as they
            // were.
            preferences?.setSelections(newPages)
        }
    }

    fun getOnboardingItems() = preferences?.getEntries() ?: mutableListOf()

    /**
     * Records the key of each of the two known steps present in the list; other steps are ignored,
     * and the default list marks both as seen.
     */
    open fun markCoverScreenOnboardingItemsAsSeen(onboardingItems: List<OnboardingStep> = listOf(
        OnboardingStep.ViewArchives,
        OnboardingStep.StartReading
    )) {
        if (onboardingItems.contains(OnboardingStep.ViewArchives)) {
            preferences?.setMessage(OnboardingStep.ViewArchives.key)
        }
        if (onboardingItems.contains(OnboardingStep.StartReading)) {
            preferences?.setMessage(OnboardingStep.StartReading.key)
        }
    }

    fun isPageMarked(publishedDate: Date, publicationName: String): Boolean {
        val date = publishedDate.formatDate(
            formatPattern = FormatPattern.YearMonthDay,
            timeZone = TimeZone.getDefault()
        )
        val name = publicationName.normalizePublicationName()
        // Null preferences or no list under the normalized name also returns true.
        val list = preferences?.getPaperBoyPageDataMap()?.get(name) ?: return true
        // A date without stored page data counts as marked.
        return list.find {
            // A stored page counts as marked only when its number is exactly "1" and its section
            // starts with a or A; for example page "1" in section "A2" gives true, while page "2"
            // gives false.
            it.publishedDate == date
        }?.let { page ->
            (page.pageNumber ?: "") == "1" && (page.pageSection ?: "").startsWith("a", ignoreCase = true)
        } ?: true
    }
    fun getNetworkAvailable() = isNetworkAvailable

    abstract fun postEvent(event: PaperBoyEvent)

    /**
     * Orientation is sent as null when there is no context or getOrientation returns null.
     */
    open fun trackCalendarButtonClick(pub: Publication) {
        postEvent(
            PaperBoyEvent(
                type = EventType.CALENDAR_BUTTON_CLICKED,
                payload = EventData(
                    publicationId = pub.id,
                    label = ClickLabel.CALENDAR_BUTTON_CLICKED.value,
                    category = ContentCategory.FREE.value,
                    contentType = ContentType.PDF_PORTAL.value,
                    orientation = context?.let { it.getOrientation()?.value }
                )
            )
        )
    }

    /**
     * Posts the same kind of payload as the calendar click, but only when shouldTrack is true.
     */
    open fun trackTileViewButtonClick(pub: Publication, shouldTrack: Boolean) {
        if (shouldTrack) {
            postEvent(
                PaperBoyEvent(
                    type = EventType.TILE_VIEW_BUTTON_CLICKED,
                    payload = EventData(
                        publicationId = pub.id,
                        label = ClickLabel.TILE_VIEW_BUTTON_CLICKED.value,
                        category = ContentCategory.FREE.value,
                        contentType = ContentType.PDF_PORTAL.value,
                        orientation = context?.let { it.getOrientation()?.value }
                    )
                )
            )
        }
    }

    override fun onCleared() {
        super.onCleared()

        context?.let { NetworkCallbackManager.unregister(it) }

        networkCallback?.let { callback ->
            connectivityManager?.unregisterNetworkCallback(callback)
        }
    }
}
