package app.pager

/** A position in the page panel: a page index and an offset from it. */
class PageData(@JvmField val index: Int, @JvmField val offset: Int)
