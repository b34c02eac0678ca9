package com.valtalia.enews.reader

import androidx.fragment.app.Fragment
import app.article.Article
import com.valtalia.enews.R
import com.valtalia.enews.activities.narticleview.ArticleOpenListener
import com.valtalia.enews.activities.narticleview.NewArticleListFragment_

/**
 * The reader's articles tab: the issue's article list, its sections as tabs. A tapped article
 * becomes the issue's current article and opens in the article page screen.
 */
abstract class ArticlesFragment : Fragment(), ArticleOpenListener {

    /** Shows the article list of the issue named in the tab's arguments, once per view. */
    fun setupViews() {
        if (childFragmentManager.findFragmentById(R.id.articles_list_container) != null) return
        val args = ArticlesFragmentArgs.fromBundle(ArticlesFragmentArgsProvider(this).invoke())
        childFragmentManager.beginTransaction()
            .replace(R.id.articles_list_container, NewArticleListFragment_.newBuilder().setInit(args.issueId).build())
            .commitNow()
    }

    override fun onArticleOpen(article: Article, isBookmark: Boolean) {
        val reader = activity as? ReaderActivity ?: return
        reader.issue.setCurrentArticle(article)
        reader.openArticle(false, true)
    }
}
