package com.welredor.android

/** A tracker of media shown on a page. */
interface MediaTracker {
    /** The page the media is shown on. */
    class PageProperties(val title: String?, val url: String?, val referrer: String?)
}
