package com.valtalia.enews.activities.articleview;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.article.CatalogPage;
import app.article.Issue2;
import app.articleview.ArticleFragment;
import c9.IssueManager;

import com.valtalia.enews.R;

/**
 * The older article screen (its generated subclass ArticleViewActivity_ reads issueId and
 * parentActivity and binds the fragments of its layout): the issue's current page is handed to
 * the article fragment, whose menu opens it in the page view.
 */
public abstract class BaseArticleViewActivity extends AppCompatActivity {

    public String issueId;
    public String parentActivity;
    public ArticleFragment articleFragment;
    public BaseArticleListFragment articleListFragment;
    public ArticleActivity articlePageFragment;

    /** Runs once the fragments are bound; an issue that is not in the store closes the screen. */
    public void setupViews() {
        Issue2 issue = issueId == null ? null : IssueManager.getInstance().get(issueId);
        if (issue == null) {
            Toast.makeText(getApplicationContext(), R.string.error_opening_issue, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(issue.getTitle());
        CatalogPage page = issue.getCurrentPage();
        articleFragment.setArticle(issueId, page == null ? null : page.getPageId());
    }

    public void navigateUp() {
        finish();
    }
}
