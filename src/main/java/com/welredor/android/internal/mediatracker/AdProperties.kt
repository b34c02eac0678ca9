/*
 * Copies each ad creative field that is set into event properties under snake_case keys; a field
 * that is unset adds no key.
 */
package com.welredor.android.internal.mediatracker

import com.welredor.android.AdTracker
import com.welredor.android.EventProperties

/** The creative's set fields as event properties. */
internal fun AdTracker.AdProperties.toEventProperties(): EventProperties = EventProperties.Builder().apply {
    title?.let { with("title", it) }
    durationInSeconds?.let { with("duration_seconds", it) }
    // Muted is sent as the string "true" or "false", not as a boolean.
    isMuted?.let { with("muted", if (it) "true" else "false") }
    campaignId?.let { with("campaign_id", it) }
    creativeId?.let { with("creative_id", it) }
}.build()
