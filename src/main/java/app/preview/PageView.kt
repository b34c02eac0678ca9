package app.preview

import app.article.CatalogPage
import app.pager.PageData

/** The page preview the sliding panel sizes: it takes the panel's size for the focused page. */
interface PageView {
    fun update(page: CatalogPage?, size: PageData, animated: Boolean)

    fun destroy()

    /** A page's size in pixels. */
    class Size(@JvmField val width: Int, @JvmField val height: Int)
}
