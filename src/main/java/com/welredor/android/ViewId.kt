package com.welredor.android

/** The id of one view (a page or an ad) that its events are sent under. */
data class ViewId(val id: String)
