package com.valtalia.enews.manager;

import app.article.Article;
import app.article.CatalogPage;

/**
 * Questions about an issue's pages.
 */
public enum CCIPageManager {

    INSTANCE;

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
