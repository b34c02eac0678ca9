/*
 * Turns issue, article and page data into analytics event models and hands them to Notifier. Every
 * overload that takes a Context asks SystemInformationUtil for environment information and wraps
 * it with the label, the value and an optional extra map. Issue-level and generic events go to
 * readingEventOccurred, and article events go to articleEventOccurred. issueInformation and
 * pageInformation flatten the model objects into the information types the events carry, and
 * nothing is kept between calls.
 */
package com.valtalia.enews.util

import android.content.Context

import com.valtalia.enews.events.CCIArticleEvent
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.events.CCIEventModel
import com.valtalia.enews.events.CCIIssueEvent
import com.valtalia.enews.events.EnvironmentInformation
import com.valtalia.enews.events.EventIssueInformation
import com.valtalia.enews.events.EventPageInformation
import com.valtalia.enews.events.notification.Notifier
import com.valtalia.enews.model.Article
import com.valtalia.enews.model.Issue
import com.valtalia.enews.model.Page

class AnalyticsHelper {
    /**
     * All helpers live in the companion object, so callers use them without creating an instance.
     */
    companion object {
        /**
         * A helper method to send Tracking/Analytics data for the relevant event types.
         * @param issue The issue object
         * @param context The application's current context
         * @param label The content for the event label
         * @param value The event value
         */
        fun reportEvent(issue: Issue, contextEnum: CCIEventContextEnum, actionEnum: CCIEventActionEnum, context: Context,
                        label: String, value: Float, extraInfo: Map<String, String> = emptyMap()) {
            val envInfo = SystemInformationUtil.getEnvironmentInformation(context)
            // The issue event carries issue details from issueInformation but no page details;
            // reportEventWithPageInformation is the variant that adds them.
            val eventModel = CCIIssueEvent(contextEnum, actionEnum, label, value, extraInfo, envInfo,
                    issueInformation(issue))
            Notifier.readingEventOccurred(eventModel)
        }

        fun reportEvent(issue: Issue, contextEnum: CCIEventContextEnum, actionEnum: CCIEventActionEnum, context: Context) {
            // In this short form, the issue's name becomes the label, -1f becomes the value and
            // the extra map is empty.
            reportEvent(issue, contextEnum, actionEnum, context, issue.issueName, -1f)
        }

        /**
         * A helper method to send Tracking/Analytics data for the relevant event types.
         * @param contextEnum The category of the event (Print, Share, Morph etc., enum object)
         * @param eventActionEnum The type of the event (click, share etc.,)
         * @param label The content for the event label (e.g. the name of article that was clicked)
         * @param value The event value
         */
        fun reportEvent(contextEnum: CCIEventContextEnum, eventActionEnum: CCIEventActionEnum, label: String,
                        value: Float, context: Context) {
            val envInfo = SystemInformationUtil.getEnvironmentInformation(context)
            // Without an issue, a plain CCIEventModel is sent with an empty extra map.
            val eventModel = CCIEventModel(contextEnum, eventActionEnum, label, value, emptyMap(), envInfo)
            Notifier.readingEventOccurred(eventModel)
        }

        /**
         * A method to report event (Name-Value) pair. It will be up to the event handler to decide what
         * to do with this event.
         *
         * @param cciEventModel The event object.
         */
        fun reportEvent(cciEventModel: CCIEventModel) {
            // The caller has already built the model, so it is forwarded unchanged.
            Notifier.readingEventOccurred(cciEventModel)
        }

        /**
         * A method to report event (Name-Value) pair. It will be up to the event handler to decide what
         * to do with this event.
         *
         * @param contextEnum     Context or area where the event occurred
         * @param eventActionEnum Event action
         * @param label           Event name
         * @param value           Event value
         * @param envIno          Environment information
         */
        fun reportEvent(contextEnum: CCIEventContextEnum, eventActionEnum: CCIEventActionEnum,
                        envIno: EnvironmentInformation, label: String, value: Float) {
            // Unlike the Context overloads, this one takes the environment information from the
            // caller, so no Context is needed.
            val eventModel = CCIEventModel(contextEnum, eventActionEnum, label, value, emptyMap(), envIno)
            Notifier.readingEventOccurred(eventModel)
        }

        /**
         * Create issue information object
         *
         * @param issue Issue object.
         */
        fun issueInformation(issue: Issue): EventIssueInformation {
            // Fields are passed in the order the EventIssueInformation constructor takes them, and
            // issue.id fills two consecutive positions.
            return EventIssueInformation(issue.publicationName, issue.issueName, issue.zoneCont,
                    issue.editionCont, issue.date, issue.dataState.cciObjectsJsonUrl, issue.id,
                    issue.id, issue.issueInternalId)
        }

        /**
         * Create page information object
         *
         * @param page Page object.
         */
        private fun pageInformation(page: Page?): EventPageInformation {
            // A null page gives an EventPageInformation of five empty strings, so events without a
            // page still carry a complete page object.
            return page?.let {
                EventPageInformation(it.sectionName, it.layoutDesk,
                        it.id, it.pageNo, it.name)
            } ?: EventPageInformation("", "", "", "", "")
        }

        /**
         * A helper method to send Tracking/Analytics data for the relevant article type events
         * @param contextEnum The category of the event (Print, Share, Morph etc., enum object)
         * @param eventActionEnum The type of the event (click, share etc.,)
         */
        fun reportArticleEvent(contextEnum: CCIEventContextEnum,
                               eventActionEnum: CCIEventActionEnum, article: Article?,
                               issue: Issue, value: Float, extraInfo: Map<String, String> = emptyMap(),
                               context: Context, timeSpent: String?) {
            // A null article is allowed: the header and id become null and the text fields become
            // empty strings. The header is used both as the event label and as the article label.
            val articleLabel = article?.header
            val envInfo = SystemInformationUtil.getEnvironmentInformation(context)
            val issueInformation = issueInformation(issue)
            // The safe call covers both a null article and an article without a page; either way
            // the page fields are empty strings.
            val pageInformation = pageInformation(article?.getPage())
            val articleId = article?.id
            val articleOnlineUrl = article?.onlineURL ?: ""
            val articleName = article?.name ?: ""
            val byline = article?.byLine ?: ""
            // Calling toString on the nullable size turns three image models into "3", and a null
            // article or a null image list into the text "null".
            val imageCount = article?.cciArticleImageModels?.size.toString()
            val articleHtmlString = article?.articleHtmlString ?: ""
            val htmlFile = article?.htmlFile ?: ""

            // A missing time spent is sent as an empty string.
            val timeSpentStr = timeSpent ?: ""

            val articleEventModel = CCIArticleEvent(contextEnum, eventActionEnum, articleLabel, value,
                    extraInfo, envInfo, issueInformation, pageInformation, articleLabel,
                    articleId, articleOnlineUrl, articleName, byline, imageCount,
                    articleHtmlString, htmlFile, timeSpentStr)
            // Article events go through articleEventOccurred rather than the readingEventOccurred
            // channel the other helpers use.
            Notifier.articleEventOccurred(articleEventModel)
        }

        /**
         * Reports an issue event that also carries the information of the issue's current page.
         */
        fun reportEventWithPageInformation(issue: Issue, contextEnum: CCIEventContextEnum, actionEnum: CCIEventActionEnum, context: Context,
                                           label: String, value: Float, extraInfo: Map<String, String> = emptyMap()) {
            val envInfo = SystemInformationUtil.getEnvironmentInformation(context)
            val eventModel = CCIIssueEvent(contextEnum, actionEnum, label, value, extraInfo, envInfo,
                    issueInformation(issue), pageInformation(issue.currentPage))
            Notifier.readingEventOccurred(eventModel)
        }
    }
}
