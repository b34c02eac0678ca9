/*
 * Keeps CatalogPage objects in an ordered, mutable list with positional insert and remove, a
 * shallow clone, and lookup by each page's own index.
 */
package app.article

class PageList : Any(), Cloneable {
    val pages = mutableListOf<CatalogPage>()

    fun insertPage(i: Int, page: CatalogPage) {
        pages.add(i, page)
    }

    fun addPage(page: CatalogPage) {
        pages.add(page)
    }

    fun addAllPages(other: PageList) {
        pages.addAll(other.pages)
    }

    /**
     * Shallow: the new list holds the same CatalogPage instances.
     */
    public override fun clone(): Any = PageList().also { it.pages.addAll(pages) }

    fun clear() {
        pages.clear()
    }

    /**
     * Maps a CatalogPage.index value to its current position, returning the first match or -1.
     */
    fun indexOfPageIndex(i: Int): Int {
        for (i2 in pages.indices) {
            if (pages[i2].index == i) return i2
        }
        return -1
    }

    fun getPage(i: Int): CatalogPage = pages[i]

    fun size(): Int = pages.size

    fun removePage(i: Int) {
        // Positions at or past the end are ignored instead of throwing.
        if (i < pages.size) pages.removeAt(i)
    }
}
