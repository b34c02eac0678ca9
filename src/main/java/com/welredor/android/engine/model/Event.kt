package com.welredor.android.engine.model

import com.welredor.queryengine.Event as QueryEvent

/** A tracked event as the engine keeps and replays it: type (pageview, identify, ...), time, properties. */
data class Event(
    override val type: String,
    override val time: Long,
    override val properties: Map<String, Any>,
) : QueryEvent<Any>
