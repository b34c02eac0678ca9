/*
 * Converts traffic-source and user-session models to and from their database entity forms, copying
 * each field one-to-one. The entity stores a session's source as a list, while the model holds at
 * most one. Writing wraps a non-null source in a one-element list and stores an empty list for
 * null. Reading takes only the first element.
 */
package com.moengage.core.internal.repository.utils

import com.moengage.core.internal.model.analytics.TrafficSource
import com.moengage.core.internal.model.analytics.UserSession
import com.moengage.core.internal.model.database.entity.analytics.TrafficSourceEntity
import com.moengage.core.internal.model.database.entity.analytics.UserSessionEntity

internal fun TrafficSourceEntity.toTrafficSource() = TrafficSource(
    source = this.source,
    medium = this.medium,
    campaignName = this.campaignName,
    campaignId = this.campaignId,
    sourceUrl = this.sourceUrl,
    content = this.content,
    term = this.term,
    extras = this.extras
)

internal fun TrafficSource.toTrafficSourceEntity() = TrafficSourceEntity(
    source = this.source,
    medium = this.medium,
    campaignName = this.campaignName,
    campaignId = this.campaignId,
    sourceUrl = this.sourceUrl,
    content = this.content,
    term = this.term,
    extras = this.extras
)

internal fun UserSessionEntity.toUserSession() = UserSession(
    sessionId = this.sessionId,
    startTime = this.startTime,
    source = this.source.firstOrNull()?.toTrafficSource(),
    lastInteractionTime = this.lastInteractionTime
)

internal fun UserSession.toUserSessionEntity() = UserSessionEntity(
    sessionId = this.sessionId,
    startTime = this.startTime,
    source = listOfNotNull(this.source?.toTrafficSourceEntity()),
    lastInteractionTime = this.lastInteractionTime
)
