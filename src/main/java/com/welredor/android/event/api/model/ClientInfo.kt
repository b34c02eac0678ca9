package com.welredor.android.event.api.model

/** The view an event is sent from: its id, the page's title and url, and its referrer. */
data class ClientInfo(val viewId: String?, val title: String?, val url: String?, val referrer: String?)
