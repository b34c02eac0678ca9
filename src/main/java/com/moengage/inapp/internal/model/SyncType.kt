package com.moengage.inapp.internal.model

/** Why the campaign meta is synced: on request to show, at once for a user change, or for segment re-evaluation. */
enum class SyncType { SHOW_REQUEST, IMMEDIATE, SEGMENT_RE_EVALUATION }
