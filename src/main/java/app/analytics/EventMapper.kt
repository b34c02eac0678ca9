/*
 * Converts CCIEventModel instances into PaperBoyEvent records that carry an EventData payload.
 * toTrackedEvent dispatches on the model's runtime type to one of five mappers. Each mapper builds
 * a payload from the model's own fields and passes it through applyBaseInfo, which adds view
 * context, action, label, device details and extra info. The mapper then picks an EventType from
 * the action and overlays contentType, contentCategory and sometimes clickLabel with copy. The
 * order is fixed as builder, then applyBaseInfo, then the action-specific copy, so the last copy
 * wins for any field set twice.
 */
package app.analytics

import analytics.event.CCIEventAlternateModel
import analytics.event.CCIEventDetailModel
import analytics.event.CCIEventModel
import analytics.event.CCIEventReversedModel
import analytics.event.CCIEventWithInfoModel
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import sg.com.selsadex.platform.android.epaper.events.ClickLabel
import sg.com.selsadex.platform.android.epaper.events.ContentCategory
import sg.com.selsadex.platform.android.epaper.events.ContentType
import sg.com.selsadex.platform.android.epaper.events.EventData
import sg.com.selsadex.platform.android.epaper.events.EventType
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent
import sg.com.selsadex.platform.android.epaper.events.ViewContext

/**
 * Dispatches on the model's runtime type. Kotlin checks the is branches from top to bottom, so a
 * model that is an instance of more than one listed type goes to the earliest matching mapper. Any
 * other CCIEventModel, including the plain base type, falls through to toBaseTrackedEvent, which
 * reads only the action and the shared base fields.
 */
fun CCIEventModel.toTrackedEvent(): PaperBoyEvent =
    when (this) {
        is CCIEventReversedModel -> toPageTrackedEvent()
        is CCIEventDetailModel -> toActionTrackedEvent()
        is CCIEventAlternateModel -> toSectionTrackedEvent()
        is CCIEventWithInfoModel -> toIssueTrackedEvent()
        else -> toBaseTrackedEvent()
    }

/**
 * Handles models that carry no publication or page details, so the payload starts from
 * fromBaseEvent and holds only the class name, the action and the base info. Actions not listed
 * reach the last branch, which passes no type and so relies on PaperBoyEvent's default type.
 */
fun CCIEventModel.toBaseTrackedEvent(): PaperBoyEvent =
    when (this.action) {
        // Each listed branch follows the same pattern: applyBaseInfo runs first, then copy sets
        // the content fields, so applyBaseInfo cannot overwrite these values. Crop complete is
        // tagged as a premium PDF listing with its own click label.
        CCIEventActionEnum.CCIEventActionEmbedKitCropComplete -> PaperBoyEvent(
            type = EventType.CROP_COMPLETE,
            payload =
                applyBaseInfo(fromBaseEvent())
                    .copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        clickLabel = ClickLabel.CROP_COMPLETE.value,
                    ),
        )

        // The share click keeps the base payload as it is, so contentType, contentCategory and
        // clickLabel stay at their EventData defaults.
        CCIEventActionEnum.CCIEventActionEmbedKitCropShareButtonClick ->
            PaperBoyEvent(
                type = EventType.CROP_SHARE_BUTTON_CLICKED,
                payload = applyBaseInfo(fromBaseEvent()),
            )

        // Unlike the other crop actions, the back button is tagged as a PDF article rather than a
        // listing.
        CCIEventActionEnum.CCIEventActionEmbedKitCropBackButtonClick ->
            PaperBoyEvent(
                type = EventType.CROP_BACK_BUTTON_CLICKED,
                payload =
                    applyBaseInfo(fromBaseEvent())
                        .copy(
                            contentType = ContentType.PDF_ARTICLE.value,
                            contentCategory = ContentCategory.PREMIUM.value,
                            clickLabel = ClickLabel.CROP_BACK_BUTTON_CLICKED.value,
                        ),
            )

        // Fullscreen on and off differ only in event type and click label, and both are tagged as
        // premium PDF listing actions.
        CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOnButtonClick ->
            PaperBoyEvent(
                type = EventType.FULLSCREEN_MODE_ON_BUTTON_CLICKED,
                payload =
                    applyBaseInfo(fromBaseEvent())
                        .copy(
                            contentType = ContentType.PDF_LISTING.value,
                            contentCategory = ContentCategory.PREMIUM.value,
                            clickLabel = ClickLabel.FULLSCREEN_ON_CLICKED.value,
                        ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOffButtonClick ->
            PaperBoyEvent(
                type = EventType.FULLSCREEN_MODE_OFF_BUTTON_CLICKED,
                payload =
                    applyBaseInfo(fromBaseEvent())
                        .copy(
                            contentType = ContentType.PDF_LISTING.value,
                            contentCategory = ContentCategory.PREMIUM.value,
                            clickLabel = ClickLabel.FULLSCREEN_OFF_CLICKED.value,
                        ),
            )

        // The article list screen view sets content type and category but no click label.
        CCIEventActionEnum.CCIEventActionEmbedKitShowArticleList ->
            PaperBoyEvent(
                type = EventType.ARTICLE_LIST_SCREENVIEW,
                payload =
                    applyBaseInfo(fromBaseEvent())
                        .copy(
                            contentType = ContentType.PDF_LISTING.value,
                            contentCategory = ContentCategory.PREMIUM.value,
                        ),
            )

        else -> PaperBoyEvent(
            payload = applyBaseInfo(fromBaseEvent()),
        )
    }

/**
 * Section models take one of two paths. Section navigation gets a navigation event type, content
 * fields and a context-dependent click label. Any other action keeps the plain SECTION type and
 * the base payload with no overrides.
 */
fun CCIEventAlternateModel.toSectionTrackedEvent(): PaperBoyEvent =
    if (action == CCIEventActionEnum.CCIEventActionEmbedKitSectionNavigation) {
        // The payload is held in a variable because the click label below depends on the context,
        // which applyBaseInfo has already mapped to a ViewContext string.
        val payload = applyBaseInfo(fromSectionEvent())
        // For example, context CCIEventContextEmbedKitPageView maps to ViewContext.PAGE_VIEW.value
        // and gives SECTION_NAVIGATION. Article view, article list view and an unmapped (null)
        // context all give ARTICLE_LIST_SECTION_NAVIGATION.
        PaperBoyEvent(
            type = EventType.SECTION_NAVIGATION,
            payload = payload.copy(
                contentType = ContentType.PDF_LISTING.value,
                contentCategory = ContentCategory.PREMIUM.value,
                clickLabel = if (payload.context == ViewContext.PAGE_VIEW.value) ClickLabel.SECTION_NAVIGATION.value else ClickLabel.ARTICLE_LIST_SECTION_NAVIGATION.value,
            ),
        )
    } else {
        // Non-navigation section events carry no content type, category or click label overrides.
        PaperBoyEvent(
            type = EventType.SECTION,
            payload = applyBaseInfo(fromSectionEvent()),
        )
    }

/**
 * Issue models may lack info or details, so this mapper builds its payload inline with safe calls
 * instead of a separate from* helper. Missing info leaves the publication and issue fields null.
 * Missing details, or a missing field inside them, becomes an empty value through orEmpty, so the
 * page fields are never null here.
 */
fun CCIEventWithInfoModel.toIssueTrackedEvent(): PaperBoyEvent {
    // The ISSUE event is built once up front and then specialised per action with copy. Actions
    // not listed return it unchanged, still typed ISSUE.
    val baseEvent = PaperBoyEvent(
        type = EventType.ISSUE,
        payload = applyBaseInfo(
            EventData(
                simpleName = this::class.java.simpleName,
                publicationName = this.info?.mPublicationName?.lowercase(),
                publicationId = this.info?.mPublicationId,
                issueId = this.info?.mIssueId,
                issueDate = this.info?.mIssueDate,
                issueName = this.info?.mIssueName,
                editionName = this.info?.mEditionName,
                region = this.info?.mRegion,
                language = this.info?.mLanguage,
                pageId = this.details?.mPageId.orEmpty(),
                pageNumber = this.details?.mPageNumber.orEmpty(),
                pageName = this.details?.mPageName.orEmpty(),
                pageCount = this.details?.mPageCount.orEmpty(),
                sectionName = this.details?.mSectionName.orEmpty(),
                action = this.action.name,
            ),
        ),
    )

    // The crop and fullscreen branches mirror toBaseTrackedEvent, but this payload already holds
    // publication and page fields, and those survive the copy. The three bottom-menu actions are
    // mapped only in this function.
    return when (this.action) {
        CCIEventActionEnum.CCIEventActionEmbedKitCropComplete ->
            baseEvent.copy(
                type = EventType.CROP_COMPLETE,
                payload = baseEvent.payload.copy(
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value,
                    clickLabel = ClickLabel.CROP_COMPLETE.value,
                ),
            )

        // Only the type changes: payload = baseEvent.payload keeps the payload exactly as built
        // above.
        CCIEventActionEnum.CCIEventActionEmbedKitCropShareButtonClick ->
            baseEvent.copy(
                type = EventType.CROP_SHARE_BUTTON_CLICKED,
                payload = baseEvent.payload,
            )

        CCIEventActionEnum.CCIEventActionEmbedKitCropBackButtonClick ->
            baseEvent.copy(
                type = EventType.CROP_BACK_BUTTON_CLICKED,
                payload = baseEvent.payload.copy(
                    contentType = ContentType.PDF_ARTICLE.value,
                    contentCategory = ContentCategory.PREMIUM.value,
                    clickLabel = ClickLabel.CROP_BACK_BUTTON_CLICKED.value,
                ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOnButtonClick ->
            baseEvent.copy(
                type = EventType.FULLSCREEN_MODE_ON_BUTTON_CLICKED,
                payload = baseEvent.payload.copy(
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value,
                    clickLabel = ClickLabel.FULLSCREEN_ON_CLICKED.value,
                ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitPagesFullscreenModeOffButtonClick ->
            baseEvent.copy(
                type = EventType.FULLSCREEN_MODE_OFF_BUTTON_CLICKED,
                payload = baseEvent.payload.copy(
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value,
                    clickLabel = ClickLabel.FULLSCREEN_OFF_CLICKED.value,
                ),
            )

        // Bottom-menu clicks are recorded as premium PDF listing actions, each with a click label
        // that matches its event type.
        CCIEventActionEnum.CCIEventActionEmbedKitBottomMenuPageViewClick ->
            baseEvent.copy(
                type = EventType.BOTTOM_MENU_PAGE_VIEW_CLICKED,
                payload = baseEvent.payload.copy(
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value,
                    clickLabel = ClickLabel.BOTTOM_MENU_PAGE_VIEW_CLICKED.value,
                ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitBottomMenuArticleListClick ->
            baseEvent.copy(
                type = EventType.BOTTOM_MENU_ARTICLE_LIST_CLICKED,
                payload = baseEvent.payload.copy(
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value,
                    clickLabel = ClickLabel.BOTTOM_MENU_ARTICLE_LIST_CLICKED.value,
                ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitBottomMenuOverviewClick ->
            baseEvent.copy(
                type = EventType.BOTTOM_MENU_OVERVIEW_CLICKED,
                payload = baseEvent.payload.copy(
                    contentType = ContentType.PDF_LISTING.value,
                    contentCategory = ContentCategory.PREMIUM.value,
                    clickLabel = ClickLabel.BOTTOM_MENU_OVERVIEW_CLICKED.value,
                ),
            )

        else -> baseEvent
    }
}

/**
 * Detail models are mapped from fromActionEvent, the only builder that fills the tracking fields
 * such as trackingId and trackingUrl. Actions not listed still produce an event, typed UNKNOWN and
 * tagged as a premium PDF article.
 */
fun CCIEventDetailModel.toActionTrackedEvent(): PaperBoyEvent =
    when (this.action) {
        // pageCount is set to "1" whatever the details reported. The click label is the
        // ARTICLE_CLICKED value with trackingId appended directly, with no separator, so each
        // article gets its own label.
        CCIEventActionEnum.CCIEventActionEmbedKitPageArticleClick ->
            PaperBoyEvent(
                type = EventType.ARTICLE_CLICKED,
                payload =
                    applyBaseInfo(fromActionEvent()).copy(
                        pageCount = "1",
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        clickLabel = ClickLabel.ARTICLE_CLICKED.value + this.trackingId,
                    ),
            )

        // textSize keeps the raw value, while label shows it as a whole percentage: toInt drops
        // the fractional part of a floating value, so 112.9 becomes "112%". This label must be set
        // after applyBaseInfo, which copies the model's own label into the payload and would
        // otherwise replace it.
        CCIEventActionEnum.CCIEventActionEmbedKitArticleTextSizeChange ->
            PaperBoyEvent(
                type = EventType.ARTICLE_TEXT_SIZE_CHANGE,
                payload =
                    applyBaseInfo(fromActionEvent()).copy(
                        textSize = this.value,
                        label = "${this.value.toInt()}%",
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        clickLabel = ClickLabel.ARTICLE_CHANGE_FONT_SIZE_BUTTON_CLICK.value,
                    ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitArticleShareButtonClick ->
            PaperBoyEvent(
                type = EventType.ARTICLE_SHARE_BUTTON_CLICKED,
                payload =
                    applyBaseInfo(fromActionEvent()).copy(
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        clickLabel = ClickLabel.ARTICLE_SHARE_BUTTON_CLICK.value,
                    ),
            )

        // Article views set content type and category but no click label.
        CCIEventActionEnum.CCIEventActionEmbedKitArticleView ->
            PaperBoyEvent(
                type = EventType.ARTICLE,
                payload =
                    applyBaseInfo(fromActionEvent()).copy(
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                    ),
            )

        // Cell clicks are tagged PDF_LISTING, while the share and view branches above use
        // PDF_ARTICLE.
        CCIEventActionEnum.CCIEventActionEmbedKitArticleListCellClick ->
            PaperBoyEvent(
                type = EventType.ARTICLE_LIST_CELL_CLICKED,
                payload =
                    applyBaseInfo(fromActionEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        clickLabel = ClickLabel.ARTICLE_LIST_CELL_CLICKED.value,
                    ),
            )

        else ->
            PaperBoyEvent(
                type = EventType.UNKNOWN,
                payload =
                    applyBaseInfo(fromActionEvent()).copy(
                        contentType = ContentType.PDF_ARTICLE.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                    ),
            )
    }

/**
 * Page models are all tagged as premium PDF listings, including the UNKNOWN fallback for actions
 * not listed. Only the crop button, scrubber button and overview page branches add a click label.
 */
fun CCIEventReversedModel.toPageTrackedEvent(): PaperBoyEvent =
    when (this.action) {
        CCIEventActionEnum.CCIEventActionEmbedKitPageSwipe ->
            PaperBoyEvent(
                type = EventType.PAGE_SWIPE,
                payload =
                    applyBaseInfo(fromPageEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                    ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitPagesCropButtonClick ->
            PaperBoyEvent(
                type = EventType.PAGE_CROP_BUTTON_CLICKED,
                payload =
                    applyBaseInfo(fromPageEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        clickLabel = ClickLabel.CROP_BUTTON_CLICKED.value,
                    ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitPagesPageView ->
            PaperBoyEvent(
                type = EventType.PAGE,
                payload =
                    applyBaseInfo(fromPageEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                    ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitPagesScrubberButtonClick ->
            PaperBoyEvent(
                type = EventType.PAGE_SCRUBBER_BUTTON_CLICKED,
                payload =
                    applyBaseInfo(fromPageEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        clickLabel = ClickLabel.PAGES_SCRUBBER_BUTTON_CLICK.value,
                    ),
            )

        // Picking a page in the scrubber view sets no click label, unlike the scrubber button
        // branch above.
        CCIEventActionEnum.CCIEventActionEventKitScrubberViewPageClicked ->
            PaperBoyEvent(
                type = EventType.SCRUBBER_VIEW_PAGE_CLICKED,
                payload =
                    applyBaseInfo(fromPageEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                    ),
            )

        CCIEventActionEnum.CCIEventActionEmbedKitPagesInterstitialPageView ->
            PaperBoyEvent(
                type = EventType.INTERSTITIAL_PAGE_VIEW,
                payload =
                    applyBaseInfo(fromPageEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                    ),
            )

        // Overview page clicks are mapped here for page models, while the bottom-menu overview
        // click is mapped only for issue models.
        CCIEventActionEnum.CCIEventActionEmbedKitIssueOverviewPageClick ->
            PaperBoyEvent(
                type = EventType.OVERVIEW_PAGE_CLICKED,
                payload =
                    applyBaseInfo(fromPageEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                        clickLabel = ClickLabel.OVERVIEW_PAGE_CLICKED.value,
                    ),
            )

        else ->
            PaperBoyEvent(
                type = EventType.UNKNOWN,
                payload =
                    applyBaseInfo(fromPageEvent()).copy(
                        contentType = ContentType.PDF_LISTING.value,
                        contentCategory = ContentCategory.PREMIUM.value,
                    ),
            )
    }

/**
 * Adds the fields common to every model type on top of a type-specific payload and leaves all
 * other payload fields as they were. action and label are taken from the model, replacing any
 * earlier value, and orientation is lowercased. extraInfo is read as a nullable map and copied
 * entry by entry into a new map, and null stays null. Each key and value is cast to non-null Any,
 * so the entries are expected to hold no nulls.
 */
fun CCIEventModel.applyBaseInfo(basePayload: EventData): EventData =
    basePayload.copy(
        context =
            when (this.context) {
                // Only these three contexts are mapped. Any other context value yields a null
                // context, which toSectionTrackedEvent treats like the article list case.
                CCIEventContextEnum.CCIEventContextEmbedKitPageView -> ViewContext.PAGE_VIEW.value
                CCIEventContextEnum.CCIEventContextEmbedKitArticleView -> ViewContext.ARTICLE_VIEW.value
                CCIEventContextEnum.CCIEventContextEmbedKitArticleListView -> ViewContext.ARTICLE_LIST_VIEW.value
                else -> null
            },
        action = this.action.name,
        label = this.label,
        appVersion = this.environmentInfo.mAppVersion,
        orientation = this.environmentInfo.mOrientation.lowercase(),
        deviceType = this.environmentInfo.mDeviceType,
        extraInfo = (this.extraInfo as Map<*, *>?)?.entries?.associate { (it.key as Any) to (it.value as Any) },
    )

/**
 * Only the class name and action are set, and every other field keeps its EventData default.
 * applyBaseInfo then fills in context and device details.
 */
fun CCIEventModel.fromBaseEvent(): EventData =
    EventData(
        simpleName = this::class.java.simpleName,
        action = this.action.name,
    )

/**
 * Reads trackingInfo and trackingDetails directly, without the safe calls the issue mapper uses.
 * Only the publication name passes through ?.lowercase(), which keeps a null name null. simpleName
 * is the runtime class name, so a subclass reports its own name.
 */
fun CCIEventDetailModel.fromActionEvent(): EventData =
    EventData(
        simpleName = this::class.java.simpleName,
        publicationName = this.trackingInfo.mPublicationName?.lowercase(),
        publicationId = this.trackingInfo.mPublicationId,
        issueId = this.trackingInfo.mIssueId,
        issueDate = this.trackingInfo.mIssueDate,
        issueName = this.trackingInfo.mIssueName,
        editionName = this.trackingInfo.mEditionName,
        region = this.trackingInfo.mRegion,
        language = this.trackingInfo.mLanguage,
        pageId = trackingDetails.mPageId,
        pageNumber = trackingDetails.mPageNumber,
        pageName = trackingDetails.mPageName,
        pageCount = trackingDetails.mPageCount,
        sectionName = trackingDetails.mSectionName,
        trackingId = this.trackingId,
        trackingSource = this.trackingSource,
        trackingTitle = this.trackingTitle,
        trackingSection = this.trackingSection,
        trackingUrl = this.trackingUrl,
        trackingType = this.trackingType,
        trackingSite = this.trackingSite,
        trackingAuthor = this.trackingAuthor,
        action = this.action.name,
    )

/**
 * Builds the page payload from info and details. It sets the same fields as fromSectionEvent and
 * differs only in the receiver type. The tracking fields keep their EventData defaults.
 */
fun CCIEventReversedModel.fromPageEvent(): EventData =
    EventData(
        simpleName = this::class.java.simpleName,
        publicationName = this.info.mPublicationName?.lowercase(),
        publicationId = this.info.mPublicationId,
        issueId = this.info.mIssueId,
        issueDate = this.info.mIssueDate,
        issueName = this.info.mIssueName,
        editionName = this.info.mEditionName,
        region = this.info.mRegion,
        language = this.info.mLanguage,
        pageId = details.mPageId,
        pageNumber = details.mPageNumber,
        pageName = details.mPageName,
        pageCount = details.mPageCount,
        sectionName = details.mSectionName,
        action = this.action.name,
    )

/**
 * Section counterpart of fromPageEvent. toSectionTrackedEvent calls it once per event in either
 * branch and passes the result through applyBaseInfo before any action-specific copy.
 */
fun CCIEventAlternateModel.fromSectionEvent(): EventData =
    EventData(
        simpleName = this::class.java.simpleName,
        publicationName = this.info.mPublicationName?.lowercase(),
        publicationId = this.info.mPublicationId,
        issueId = this.info.mIssueId,
        issueDate = this.info.mIssueDate,
        issueName = this.info.mIssueName,
        editionName = this.info.mEditionName,
        region = this.info.mRegion,
        language = this.info.mLanguage,
        pageId = details.mPageId,
        pageNumber = details.mPageNumber,
        pageName = details.mPageName,
        pageCount = details.mPageCount,
        sectionName = details.mSectionName,
        action = this.action.name,
    )
