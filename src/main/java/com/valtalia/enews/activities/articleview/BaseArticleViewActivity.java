package com.valtalia.enews.activities.articleview;

import app.article.CatalogPage;
import app.articleview.ArticleFragment;
import c9.IssueManager;

/**
 * The older article screen (its generated subclass ArticleViewActivity_ reads issueId and
 * parentActivity and binds the fragments of its layout): the issue's current page is handed to
 * the article fragment, whose menu opens it in the page view.
 */
public abstract class BaseArticleViewActivity extends BaseArticlePageActivity {

    public ArticleFragment articleFragment;
    public BaseArticleListFragment articleListFragment;
    public ArticleActivity articlePageFragment;

    /** Runs once the fragments are bound; an issue that is not in the store closes the screen. */
    @Override
    public void setupViews() {
        pageFragment = articlePageFragment;
        super.setupViews();
        if (isFinishing()) {
            return;
        }
        CatalogPage page = IssueManager.getInstance().get(issueId).getCurrentPage();
        articleFragment.setArticle(issueId, page == null ? null : page.getPageId());
    }
}
