/*
 * Converts reader SDK event models (CCIEventModel and its page, article, download, section and
 * issue subclasses) into PaperBoyEvent records for analytics. toPaperBoyEvent picks a branch first
 * by the model's runtime class and then by its action. Each branch builds a base EventData with
 * the matching private helper, adds the common model fields through withModelFields, and then
 * copies in its own values: event type, link title, content type and content category. Issue
 * events take their own path through toIssueEvent, which reads page fields one at a time before
 * building the data. No state is kept between calls, and each conversion reads only the model it
 * is given.
 */
package sg.com.selsadex.platform.android.epaper.events

import com.valtalia.enews.events.CCIArticleEvent
import com.valtalia.enews.events.CCIDownloadEvent
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.events.CCIEventModel
import com.valtalia.enews.events.CCIIssueEvent
import com.valtalia.enews.events.CCIPageEvent
import com.valtalia.enews.events.CCISectionEvent
import timber.log.Timber

/**
 * Every branch runs three steps in a fixed order, and the order matters. The helper fills
 * publication and page fields. withModelFields then overwrites contentState, linkUrl, fontSize,
 * timestamp, orientationState, deviceType and extras. The trailing copy overrides both. So a value
 * that a helper sets for one of the fields withModelFields writes is always replaced, and a
 * branch-specific value survives only if it is set in the final copy.
 */
fun CCIEventModel.toPaperBoyEvent(): PaperBoyEvent {
    // Subclass checks come before the final else, so a CCIIssueEvent never reaches the generic
    // action branches. Any model that is not one of the listed subclasses is matched only by its
    // action and gets just its class name and action name as base data. Download events skip the
    // action check entirely. They always become DOWNLOAD with no link title, content type or
    // category.
    return when (this) {
        is CCIPageEvent -> when (this.action()) {
            // The normal and the interstitial page view both map to PAGE. Every page branch,
            // including the UNKNOWN fallback for other page actions, is tagged PDF_LISTING and
            // PREMIUM.
            CCIEventActionEnum.CCIEventActionEmbedKitPagesPageView,
            CCIEventActionEnum.CCIEventActionEmbedKitPagesInterstitialPageView ->
                PaperBoyEvent(
                    type = EventType.PAGE,
                    data = pageEventData(this).withModelFields(this).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            CCIEventActionEnum.CCIEventActionEmbedKitPageSwipe ->
                PaperBoyEvent(
                    type = EventType.PAGE_SWIPE,
                    data = pageEventData(this).withModelFields(this).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            // The page crop and scrubber buttons differ from plain page events only by type and a
            // fixed link title. The page data and the listing/premium tags are the same as for a
            // page view.
            CCIEventActionEnum.CCIEventActionEmbedKitPagesCropButtonClick ->
                PaperBoyEvent(
                    type = EventType.PAGE_CROP_BUTTON_CLICKED,
                    data = pageEventData(this).withModelFields(this).copy(
                        linkTitle = "page_crop_button_click",
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            CCIEventActionEnum.CCIEventActionEmbedKitPagesScrubberButtonClick ->
                PaperBoyEvent(
                    type = EventType.PAGE_SCRUBBER_BUTTON_CLICKED,
                    data = pageEventData(this).withModelFields(this).copy(
                        linkTitle = "pages_scrubber_button_click",
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            // A page action not listed above still keeps its full page data and tags, but it is
            // reported with type UNKNOWN instead of being dropped.
            CCIEventActionEnum.CCIEventActionEventKitScrubberViewPageClicked ->
                PaperBoyEvent(
                    type = EventType.SCRUBBER_VIEW_PAGE_CLICKED,
                    data = pageEventData(this).withModelFields(this).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            else -> PaperBoyEvent(
                type = EventType.UNKNOWN,
                data = pageEventData(this).withModelFields(this).copy(
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value
                )
            )
        }
        is CCIArticleEvent -> when (this.action()) {
            // Article view and close are tagged PDF_ARTICLE. An unrecognised article action
            // becomes UNKNOWN with the same article data and the same PDF_ARTICLE and PREMIUM
            // tags.
            CCIEventActionEnum.CCIEventActionEmbedKitArticleView ->
                PaperBoyEvent(
                    type = EventType.ARTICLE,
                    data = articleEventData(this).withModelFields(this).copy(
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            CCIEventActionEnum.CCIEventActionEmbedKitArticleClose ->
                PaperBoyEvent(
                    type = EventType.ARTICLE_CLOSED,
                    data = articleEventData(this).withModelFields(this).copy(
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            // fontSize set here replaces the label that withModelFields wrote, because this copy
            // runs after it. The raw value goes to fontSizePercentage, and its integer part plus a
            // percent sign goes to fontSize. For example, 112.5 becomes "112%", since toInt
            // truncates toward zero.
            CCIEventActionEnum.CCIEventActionEmbedKitArticleTextSizeChange ->
                PaperBoyEvent(
                    type = EventType.ARTICLE_TEXT_SIZE_CHANGE,
                    data = articleEventData(this).withModelFields(this).copy(
                        linkTitle = "article_change_font_size_button_click",
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        fontSizePercentage = this.value(),
                        fontSize = "${this.value().toInt()}%"
                    )
                )
            CCIEventActionEnum.CCIEventActionEmbedKitArticleShareButtonClick ->
                PaperBoyEvent(
                    type = EventType.ARTICLE_SHARE_BUTTON_CLICKED,
                    data = articleEventData(this).withModelFields(this).copy(
                        linkTitle = "article_share_button_click",
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            // The link title puts the article title after "pages_open_article::", so a title
            // "Budget" yields "pages_open_article::Budget". pageNumber is always "1" here,
            // replacing whatever page the helper read. Content type is PDF_LISTING, unlike the
            // other article branches.
            CCIEventActionEnum.CCIEventActionEmbedKitPageArticleClick ->
                PaperBoyEvent(
                    type = EventType.ARTICLE_CLICKED,
                    data = articleEventData(this).withModelFields(this).copy(
                        linkTitle = "pages_open_article::${this.articleTitle()}",
                        pageNumber = "1",
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            else -> PaperBoyEvent(
                type = EventType.UNKNOWN,
                data = articleEventData(this).withModelFields(this).copy(
                    contentType = ContentType.PDF_ARTICLE.value,
                    contentCategory = ContentCategory.PREMIUM.value
                )
            )
        }
        is CCIDownloadEvent ->
            PaperBoyEvent(
                type = EventType.DOWNLOAD,
                data = downloadEventData(this).withModelFields(this)
            )
        is CCISectionEvent -> when (this.action()) {
            // Only section navigation gets a link title and listing/premium tags. Any other
            // section action becomes SECTION with those fields left as the helper and
            // withModelFields produced them.
            CCIEventActionEnum.CCIEventActionEmbedKitSectionNavigation ->
                PaperBoyEvent(
                    type = EventType.SECTION_NAVIGATION,
                    data = sectionEventData(this).withModelFields(this).copy(
                        linkTitle = "pages_group_navigation_bar_select_group",
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            else ->
                PaperBoyEvent(
                    type = EventType.SECTION,
                    data = sectionEventData(this).withModelFields(this)
                )
        }
        is CCIIssueEvent -> this.toIssueEvent()
        else -> when (this.action()) {
            // Generic models reach these branches with only the event class name and action name
            // from modelEventData, plus the common model fields. Crop completion is tagged
            // PDF_LISTING, while the crop back button below is tagged PDF_ARTICLE.
            CCIEventActionEnum.CCIEventActionEmbedKitCropComplete ->
                PaperBoyEvent(
                    type = EventType.CROP_COMPLETE,
                    data = modelEventData(this).withModelFields(this).copy(
                        linkTitle = "crop_ok_button_click",
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            CCIEventActionEnum.CCIEventActionEmbedKitCropBackButtonClick ->
                PaperBoyEvent(
                    type = EventType.CROP_BACK_BUTTON_CLICKED,
                    data = modelEventData(this).withModelFields(this).copy(
                        linkTitle = "crop_back_button_click",
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            // The fullscreen on and off buttons differ only in type and link title. Both are
            // tagged PDF_LISTING and PREMIUM.
            CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOnButtonClick ->
                PaperBoyEvent(
                    type = EventType.FULLSCREEN_MODE_ON_BUTTON_CLICKED,
                    data = modelEventData(this).withModelFields(this).copy(
                        linkTitle = "pages_fullscreen_mode_on_button_click",
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOffButtonClick ->
                PaperBoyEvent(
                    type = EventType.FULLSCREEN_MODE_OFF_BUTTON_CLICKED,
                    data = modelEventData(this).withModelFields(this).copy(
                        linkTitle = "pages_fullscreen_mode_off_button_click",
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value
                    )
                )
            // Crop share gets no link title or content tags. In the final else no type is passed,
            // so the event keeps PaperBoyEvent's default type.
            CCIEventActionEnum.CCIEventActionEmbedKitCropShareButtonClick ->
                PaperBoyEvent(
                    type = EventType.CROP_SHARE_BUTTON_CLICKED,
                    data = modelEventData(this).withModelFields(this)
                )
            else ->
                PaperBoyEvent(
                    data = modelEventData(this).withModelFields(this)
                )
        }
    }
}


/**
 * Maps the same four crop and fullscreen actions as the generic branch, with identical link titles
 * and tags. Here, though, the base data carries issue publication details and page fields. Any
 * other issue action stays an ISSUE event.
 */
private fun CCIIssueEvent.toIssueEvent(): PaperBoyEvent {
    // Each page field starts empty. It stays "" when the source value is null or when reading it
    // throws.
    var pageLayoutDesk = ""
    var pageId = ""
    var pageName = ""
    var pageNumber = ""
    var pageSection = ""

    // Each field is read in its own try block. A NullPointerException on one read therefore leaves
    // the fields already read intact, and the later fields are still attempted. Conversion of the
    // event continues whatever happens here.
    try {
        // The elvis operator turns a null mLayoutDesk into "". As a result, a missing value and a
        // failed read both end as an empty string in the event.
        pageLayoutDesk = this.eventPageInformation.mLayoutDesk ?: ""
    }
    catch (ex : NullPointerException) {
        // The exception is logged at error level through Timber with its stack trace.
        // pageLayoutDesk keeps the "" it was initialised with.
        Timber.e(ex, "PaperBoyEvent CCIIssueEvent pageLayoutDesk is null")
    }

    try {
        pageId = this.eventPageInformation.mPageId ?: ""
    }
    catch (ex : NullPointerException) {
        Timber.e(ex, "PaperBoyEvent CCIIssueEvent pageId is null")
    }

    try {
        pageName = this.eventPageInformation.mName ?: ""
    }
    catch (ex : NullPointerException) {
        Timber.e(ex, "PaperBoyEvent CCIIssueEvent pageName is null")
    }

    try {
        pageNumber = this.eventPageInformation.mPage ?: ""
    }
    catch (ex : NullPointerException) {
        Timber.e(ex, "PaperBoyEvent CCIIssueEvent pageNumber is null")
    }

    try {
        pageSection = this.eventPageInformation.mSection ?: ""
    }
    catch (ex : NullPointerException) {
        Timber.e(ex, "PaperBoyEvent CCIIssueEvent pageSection is null")
    }

    // The base ISSUE event is built once. The action branches below only copy it with a new type
    // and a few data fields, so the publication and page fields are identical across all of them.
    val eventCopy = PaperBoyEvent(
            type = EventType.ISSUE,
            data = issueEventData(this, pageSection, pageLayoutDesk, pageId, pageNumber, pageName).withModelFields(this)
    )

    // Actions not listed keep type ISSUE and the data exactly as built above, with no link title,
    // content type or category.
    return when (this.action()) {
        CCIEventActionEnum.CCIEventActionEmbedKitCropComplete ->
            eventCopy.copy(
                type = EventType.CROP_COMPLETE,
                data = eventCopy.data.copy(
                    linkTitle = "crop_ok_button_click",
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value
                )
            )
        // The crop back button is tagged PDF_ARTICLE and the other three actions PDF_LISTING,
        // matching the tags the generic branch gives the same actions.
        CCIEventActionEnum.CCIEventActionEmbedKitCropBackButtonClick ->
            eventCopy.copy(
                type = EventType.CROP_BACK_BUTTON_CLICKED,
                data = eventCopy.data.copy(
                    linkTitle = "crop_back_button_click",
                    contentType = ContentType.PDF_ARTICLE.value,
                    contentCategory = ContentCategory.PREMIUM.value
                )
            )
        CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOnButtonClick ->
            eventCopy.copy(
                type = EventType.FULLSCREEN_MODE_ON_BUTTON_CLICKED,
                data = eventCopy.data.copy(
                    linkTitle = "pages_fullscreen_mode_on_button_click",
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value
                )
            )
        CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOffButtonClick ->
            eventCopy.copy(
                type = EventType.FULLSCREEN_MODE_OFF_BUTTON_CLICKED,
                data = eventCopy.data.copy(
                    linkTitle = "pages_fullscreen_mode_off_button_click",
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value
                )
            )
        else ->
            eventCopy
    }
}

/**
 * Publication fields come from eventPublicationInformation(), page fields from
 * eventPageInformation(), and article fields from the event itself. event is the runtime class's
 * simple name, so a subclass reports its own name. The publication name is lowercased ("Daily"
 * becomes "daily"), while the other fields are copied as read. linkUrl is the action name, and
 * withModelFields later writes the same value again.
 */
private fun articleEventData(cciArticleEvent: CCIArticleEvent) =

        EventData(
            event = cciArticleEvent.javaClass.simpleName,
            publicationName = cciArticleEvent.eventPublicationInformation().mPublicationName.lowercase(),
            publicationIssueName = cciArticleEvent.eventPublicationInformation().mIssueName,
            publicationZone = cciArticleEvent.eventPublicationInformation().mZoneCont,
            publicationEdition = cciArticleEvent.eventPublicationInformation().mEditionCont,
            publicationDate = cciArticleEvent.eventPublicationInformation().mPublicationDate,
            publicationUrl = cciArticleEvent.eventPublicationInformation().mUrl,
            issueInternalId = cciArticleEvent.eventPublicationInformation().mIssueInternalId,
            publicationDirectory = cciArticleEvent.eventPublicationInformation().mPublicationDirectory,
            pageSection = cciArticleEvent.eventPageInformation().mSection,
            pageLayoutDesk = cciArticleEvent.eventPageInformation().mLayoutDesk,
            pageId = cciArticleEvent.eventPageInformation().mPageId,
            pageNumber = cciArticleEvent.eventPageInformation().mPage,
            pageName = cciArticleEvent.eventPageInformation().mName,
            articleTitle = cciArticleEvent.articleTitle(),
            articleId = cciArticleEvent.articleId(),
            name = cciArticleEvent.name(),
            onlineURL = cciArticleEvent.onlineURL(),
            articleByLine = cciArticleEvent.articleByLine(),
            imageCount = cciArticleEvent.imageCount(),
            timeSpent = cciArticleEvent.timeSpent(),
            html = cciArticleEvent.html(),
            linkUrl = cciArticleEvent.action().name
            )

/**
 * This is the minimal base for models without publication or page information. Only the class name
 * and action name are set, and every other field keeps its EventData default until withModelFields
 * and the branch copy run.
 */
private fun modelEventData(cciEventModel: CCIEventModel) =
    EventData(
        event = cciEventModel.javaClass.simpleName,
        linkUrl = cciEventModel.action().name
    )

/**
 * Builds the same publication and page fields as the article helper, with the same lowercasing of
 * the publication name, but without any article fields.
 */
private fun pageEventData(cciPageEvent: CCIPageEvent) =
    EventData(
            event = cciPageEvent.javaClass.simpleName,
            publicationName = cciPageEvent.eventPublicationInformation().mPublicationName.lowercase(),
            publicationIssueName = cciPageEvent.eventPublicationInformation().mIssueName,
            publicationZone = cciPageEvent.eventPublicationInformation().mZoneCont,
            publicationEdition = cciPageEvent.eventPublicationInformation().mEditionCont,
            publicationDate = cciPageEvent.eventPublicationInformation().mPublicationDate,
            publicationUrl = cciPageEvent.eventPublicationInformation().mUrl,
            issueInternalId = cciPageEvent.eventPublicationInformation().mIssueInternalId,
            publicationDirectory = cciPageEvent.eventPublicationInformation().mPublicationDirectory,
            pageSection = cciPageEvent.eventPageInformation().mSection,
            pageLayoutDesk = cciPageEvent.eventPageInformation().mLayoutDesk,
            pageId = cciPageEvent.eventPageInformation().mPageId,
            pageNumber = cciPageEvent.eventPageInformation().mPage,
            pageName = cciPageEvent.eventPageInformation().mName,
            linkUrl = cciPageEvent.action().name
            )

/**
 * Uses the same field set as the page helper. Because the download branch adds nothing after
 * withModelFields, this plus the common model fields is the whole download event.
 */
private fun downloadEventData(cciDownloadEvent: CCIDownloadEvent) =
    EventData(
        event = cciDownloadEvent.javaClass.simpleName,
        publicationName = cciDownloadEvent.eventPublicationInformation().mPublicationName.lowercase(),
        publicationIssueName = cciDownloadEvent.eventPublicationInformation().mIssueName,
        publicationZone = cciDownloadEvent.eventPublicationInformation().mZoneCont,
        publicationEdition = cciDownloadEvent.eventPublicationInformation().mEditionCont,
        publicationDate = cciDownloadEvent.eventPublicationInformation().mPublicationDate,
        publicationUrl = cciDownloadEvent.eventPublicationInformation().mUrl,
        issueInternalId = cciDownloadEvent.eventPublicationInformation().mIssueInternalId,
        publicationDirectory = cciDownloadEvent.eventPublicationInformation().mPublicationDirectory,
        pageSection = cciDownloadEvent.eventPageInformation().mSection,
        pageLayoutDesk = cciDownloadEvent.eventPageInformation().mLayoutDesk,
        pageId = cciDownloadEvent.eventPageInformation().mPageId,
        pageNumber = cciDownloadEvent.eventPageInformation().mPage,
        pageName = cciDownloadEvent.eventPageInformation().mName,
        linkUrl = cciDownloadEvent.action().name
    )

/**
 * Uses the same field set as the page helper. Non-navigation section events are reported with
 * exactly this data plus the common model fields.
 */
private fun sectionEventData(cciSectionEvent: CCISectionEvent) =
    EventData(
        event = cciSectionEvent.javaClass.simpleName,
        publicationName = cciSectionEvent.eventPublicationInformation().mPublicationName.lowercase(),
        publicationIssueName = cciSectionEvent.eventPublicationInformation().mIssueName,
        publicationZone = cciSectionEvent.eventPublicationInformation().mZoneCont,
        publicationEdition = cciSectionEvent.eventPublicationInformation().mEditionCont,
        publicationDate = cciSectionEvent.eventPublicationInformation().mPublicationDate,
        publicationUrl = cciSectionEvent.eventPublicationInformation().mUrl,
        issueInternalId = cciSectionEvent.eventPublicationInformation().mIssueInternalId,
        publicationDirectory = cciSectionEvent.eventPublicationInformation().mPublicationDirectory,
        pageSection = cciSectionEvent.eventPageInformation().mSection,
        pageLayoutDesk = cciSectionEvent.eventPageInformation().mLayoutDesk,
        pageId = cciSectionEvent.eventPageInformation().mPageId,
        pageNumber = cciSectionEvent.eventPageInformation().mPage,
        pageName = cciSectionEvent.eventPageInformation().mName,
        linkUrl = cciSectionEvent.action().name
    )


/**
 * Publication fields come from eventIssueInformation() rather than eventPublicationInformation().
 * The page fields are not read here but passed in already resolved by toIssueEvent, so they are
 * never null by the time they reach EventData.
 */
private fun issueEventData(cciIssueEvent: CCIIssueEvent, pageSection: String?, pageLayoutDesk: String?, pageId: String?, pageNumber: String?, pageName: String?) =

    EventData(
            event = cciIssueEvent.javaClass.simpleName,
            publicationName = cciIssueEvent.eventIssueInformation().mPublicationName.lowercase(),
            publicationIssueName = cciIssueEvent.eventIssueInformation().mIssueName,
            publicationZone = cciIssueEvent.eventIssueInformation().mZoneCont,
            publicationEdition = cciIssueEvent.eventIssueInformation().mEditionCont,
            publicationDate = cciIssueEvent.eventIssueInformation().mPublicationDate,
            publicationUrl = cciIssueEvent.eventIssueInformation().mUrl,
            issueInternalId = cciIssueEvent.eventIssueInformation().mIssueInternalId,
            publicationDirectory = cciIssueEvent.eventIssueInformation().mPublicationDirectory,
            pageSection = pageSection,
            pageLayoutDesk = pageLayoutDesk,
            pageId = pageId,
            pageNumber = pageNumber,
            pageName = pageName,
            linkUrl = cciIssueEvent.action().name
            )

// Adds the model's context, action, label, environment and extra info to the event data.
internal fun EventData.withModelFields(cciModel: CCIEventModel) = copy(
        contentState = when (cciModel.context()) {
            // contentState is derived from the model's context, not its action: page-view context
            // gives "page_view", article-view gives "article_view", and any other context gives
            // null. fontSize is replaced by the model's label, and only the text-size branch
            // overrides it afterwards. Orientation is lowercased ("Portrait" becomes "portrait").
            // Each extraInfo key and value is cast to non-null Any, so a null key or value makes
            // the cast throw.
            CCIEventContextEnum.CCIEventContextEmbedKitPageView -> "page_view"
            CCIEventContextEnum.CCIEventContextEmbedKitArticleView -> "article_view"
            else -> null
        },
        linkUrl = cciModel.action().name,
        fontSize = cciModel.label(),
        timestamp = cciModel.environmentInformation().mTimeStamp,
        orientationState = cciModel.environmentInformation().mOrientation.lowercase(),
        deviceType = cciModel.environmentInformation().mPlatform,
        extras = cciModel.extraInfo().entries.associate { it.key as Any to it.value as Any }
)
