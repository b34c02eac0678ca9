/*
 * Holds a section's order, label, title and its articles, kept in the order they were added.
 */
package app.article

class Section {
    var order = 0
    val articles: MutableList<Article> = ArrayList()

    var label: String? = null
    var title: String? = null

    constructor()

    fun addArticle(article: Article) {
        articles.add(article)
    }
}
