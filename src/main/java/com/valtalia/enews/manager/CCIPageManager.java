package com.valtalia.enews.manager;

import app.article.Article;
import app.article.CatalogPage;

/**
 * Questions about an issue's pages.
 */
public enum CCIPageManager {

    INSTANCE;

    /** True for a page that is an article of its own (kind "Article"). */
    public boolean isArticlePage(CatalogPage page) {
        return page.isArticle();
    }

    /** True when the page holds an article that is not a placeholder. */
    public boolean pageHasRealArticles(CatalogPage page) {
        for (Article article : page.getArticles()) {
            if (!article.getPlaceholder()) {
                return true;
            }
        }
        return false;
    }
}
