/*
 * Builds analytics event models from an issue, an optional article or page, and fresh device info,
 * then passes each one to DownloadRegistry. All functions sit in the companion object of an
 * abstract class, so callers use them without an instance. toIssueInfo and toArticleInfo turn the
 * issue and page into the context parts that the event types share. trackIssueEvent forwards to
 * trackEvent. Each track function builds and sends exactly one event, and nothing is stored
 * between calls.
 */
package com.valtalia.enews.util

import android.content.Context
import analytics.event.ArticleContext
import analytics.event.ArticleInfo
import analytics.event.CCIEventDetailModel
import analytics.event.CCIEventModel
import analytics.event.CCIEventWithInfoModel
import analytics.event.DeviceInfoData
import app.article.Article
import app.article.CatalogPage
import app.article.Issue2
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import download.DownloadRegistry

abstract class AnalyticsEventHelper {

    companion object {

        // ---------- helpers ----------

        // In ArticleContext's order, filled as the reader's own trackReaderEvent fills it.
        fun toIssueInfo(issue: Issue2): ArticleContext {
            // publicationName and issueId are each passed twice, so they fill two separate
            // ArticleContext slots apiece.
            return ArticleContext(
                issue.publicationId,
                issue.publicationName,
                issue.issueName,
                issue.issueDate,
                issue.issueNumber,
                issue.publicationName,
                issue.issueId,
                issue.issueId,
                issue.language
            )
        }

        /**
         * A null page becomes five empty fields, so callers always get an ArticleInfo to put into
         * the event.
         */
        private fun toArticleInfo(page: CatalogPage?): ArticleInfo {
            return if (page != null) {
                ArticleInfo(
                    page.sectionName,
                    page.layoutDesk,
                    page.pageId,
                    page.pageLabel,
                    page.name
                )
            } else {
                ArticleInfo("", "", "", "", "")
            }
        }

        // ---------- article event ----------

        fun trackArticleEvent(
            contextEnum: CCIEventContextEnum,
            eventActionEnum: CCIEventActionEnum,
            article: Article?,
            issue: Issue2,
            sessionTime: Float,
            extraInfo: Map<String, String>,
            context: Context,
            eventName: String?
        ) {
            // Device info is read again on every call rather than cached.
            val envInfo = DeviceInfo2.getDeviceInfo(context)

            val issueInfo = toIssueInfo(issue)
            // With a null article, the page is null too, so the article part of the event is
            // blank.
            val art = toArticleInfo(article?.page)

            // With a null article, most text fields fall back to empty, but the second headline,
            // articleId and articleUrl stay null. The image count becomes the text "null" because
            // toString on a null Int? gives that.
            val event = CCIEventDetailModel(
                contextEnum,
                eventActionEnum,
                article?.headline ?: "",
                sessionTime,
                extraInfo,
                envInfo,
                issueInfo,
                art,
                article?.headline,
                article?.articleId,
                article?.onlineUrl ?: "",
                article?.name ?: "",
                article?.byline ?: "",
                article?.images?.size.toString(),
                article?.htmlContent ?: "",
                article?.textFile ?: "",
                eventName ?: "",
                article?.articleUrl
            )

            // Detail events go through trackDetail, while the other functions here use track.
            DownloadRegistry.trackDetail(event)
        }

        // ---------- issue shortcuts ----------

        fun trackIssueEvent(
            issue: Issue2,
            contextEnum: CCIEventContextEnum,
            actionEnum: CCIEventActionEnum,
            context: Context
        ) {
            // Example: an issue named X is sent with label X, session time -1 and no extra info.
            trackEvent(
                issue,
                contextEnum,
                actionEnum,
                context,
                issue.issueName,
                -1f
            )
        }

        fun trackEvent(
            issue: Issue2,
            contextEnum: CCIEventContextEnum,
            actionEnum: CCIEventActionEnum,
            context: Context,
            label: String,
            sessionTime: Float,
            extraInfo: Map<String, String> = emptyMap()
        ) {
            // The event carries device and issue context but no ArticleInfo, unlike
            // trackIssueEventWithArticle.
            val event = CCIEventWithInfoModel(
                contextEnum,
                actionEnum,
                label,
                sessionTime,
                extraInfo,
                DeviceInfo2.getDeviceInfo(context),
                toIssueInfo(issue)
            )
            DownloadRegistry.track(
                event
            )
        }

        /**
         * This event has no issue context: the caller supplies device info directly, and extra
         * info is always empty.
         */
        fun trackEnvEvent(
            contextEnum: CCIEventContextEnum,
            eventActionEnum: CCIEventActionEnum,
            envIno: DeviceInfoData,
            label: String,
            sessionTime: Float
        ) {
            val event = CCIEventModel(
                contextEnum,
                eventActionEnum,
                label,
                sessionTime,
                emptyMap<String, String>(),
                envIno
            )
            DownloadRegistry.track(event)
        }

        fun trackIssueEventWithArticle(
            issue: Issue2,
            contextEnum: CCIEventContextEnum,
            actionEnum: CCIEventActionEnum,
            context: Context,
            label: String,
            sessionTime: Float,
            extraInfo: Map<String, String> = emptyMap()
        ) {
            // The article part comes from whatever page the issue reports as current when this is
            // called; a null page gives blank fields.
            val event = CCIEventWithInfoModel(
                contextEnum,
                actionEnum,
                label,
                sessionTime,
                extraInfo,
                DeviceInfo2.getDeviceInfo(context),
                toIssueInfo(issue),
                toArticleInfo(issue.getCurrentPage())
            )
            DownloadRegistry.track(
                event
            )
        }
    }
}
