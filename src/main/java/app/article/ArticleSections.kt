/*
 * Splits an ordered article list into sections, one for each consecutive run of the same section
 * label, and keeps titles parallel to sectionGroups. Construction writes each article's group
 * index into its index field, so the passed articles are changed. indexOfArticle and
 * indexWithinSection rely on that value. Id lookups scan the full list linearly and return the
 * first match.
 */
package app.article

import android.annotation.SuppressLint
import java.util.AbstractMap

@SuppressLint("UseSparseArrays")
class ArticleSections(pArticles:List<Article>) {
    companion object {
        val TAG: String = ArticleSections::class.java.name
    }

    val articles: List<Article> = pArticles
    val titles: MutableList<String> = mutableListOf()
    /**
     * Kept as an ordered list of pairs rather than a map, so the same label can head more than one
     * group.
     */
    private val sectionGroups: MutableList<Map.Entry<String, MutableList<Article>>> = mutableListOf()

    init {
        val sectionArticles: MutableList<Article> = mutableListOf()
        groupSections()
    }


    private fun groupSections() {
        // Order articles into sections
        articles.forEach {
            // Articles without a section or label are grouped under the empty label.
            var label = it.section?.label ?: ""
            var addArticle = false
            if(sectionGroups.isNotEmpty()) {
                // Only the newest group is compared. Labels A, A, B, A give groups [A, A], [B],
                // [A] and titles A, B, A.
                val latest = sectionGroups[sectionGroups.size - 1]
                if (latest.key == label) {
                    latest.value.add(it)
                    addArticle = true
                }
            }

            if(!addArticle) {
                var articleGroup = emptyList<Article>().toMutableList()
                articleGroup.add(it)
                sectionGroups.add(AbstractMap.SimpleEntry(label, articleGroup))
                titles.add(label)
            }

            // Overwrites each article's index with its group position; indexOfArticle relies on
            // this.
            it.index = sectionGroups.size - 1
        }
    }

    /**
     * Returns the group position, not the position in the full list, and -1 for an unknown id.
     */
    fun indexOfArticle(id:String?) : Int {
        return findArticle(id)?.index ?: -1
    }

    /**
     * Looks up the article's group, then its offset inside that group. The first article of group
     * 2 returns 0.
     */
    fun indexWithinSection(id:String?) : Int {
        val sectionIndex = indexOfArticle(id)
        if(sectionIndex != -1) {
            val articles = getArticlesAt(sectionIndex)
            articles.forEachIndexed { index, article ->
                run {
                    if (article.articleId == id) {
                        return index
                    }
                }
            }
        }
        return -1
    }

    /**
     * Compares trimmed labels and returns the first match, so a later group with a repeated label
     * cannot be reached by title.
     */
    fun indexOfSectionTitle(title:String?) : Int {
        if(title == null || title.isEmpty()) {
            return -1
        }

        for(index in 0 until sectionGroups.size) {
            if(sectionGroups[index].key.trim() == title.trim()) {
                return index
            }
        }
        return -1
    }

    /**
     * Position in the whole ordered list, or -1 when no article has that id.
     */
    fun articleIndex(id:String?) = articles.indexOf(findArticle(id))
    fun getArticleAt(pIndex:Int) : Article = articles[pIndex]
    fun getArticlesAt(pGroupIndex:Int): List<Article> = sectionGroups[pGroupIndex].value
    fun getSectionArticlesByTitle(title:String?) : List<Article>? {
        val index = indexOfSectionTitle(title)
        if(index != -1) {
            return sectionGroups[index].value
        }
        return null
    }

    fun findArticle(articleId:String?) : Article? {
        for(index in 0 until articles.size) {
            if(articles[index].articleId == articleId ) {
                return articles[index]
            }
        }
        return null
    }

    /**
     * Returns the first article whose positionIndex equals the key, or null.
     */
    fun findArticleByKey(pKey:Int): Article? {
        articles.forEach {
            if (it.positionIndex == pKey) {
                return it
            }
        }
        return null
    }


}
