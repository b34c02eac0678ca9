/*
 * Callback receiving an article to open and a flag marking it as a bookmark.
 */
package com.valtalia.enews.activities.narticleview;

import app.article.Article;

public interface ArticleOpenListener {
    void onArticleOpen(Article article, boolean isBookmark);
}
