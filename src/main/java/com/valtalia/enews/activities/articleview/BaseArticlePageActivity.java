package com.valtalia.enews.activities.articleview;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.article.Issue2;
import app.articleview.ArticleIndexAdapter;
import app.articleview.ArticlePagerAdapter;
import app.articleview.FontSizeHandler;
import c9.IssueManager;

import com.valtalia.enews.R;

/**
 * The older article page screen (its generated subclass ArticlePageActivity_ reads issueId and
 * parentActivity and binds the article page fragment of its layout): the issue's articles as
 * pages and as a list by section.
 */
public abstract class BaseArticlePageActivity extends AppCompatActivity {

    public String issueId;
    public String parentActivity;
    public ArticleActivity pageFragment;

    /** Runs once the page fragment is bound; an issue that is not in the store closes the screen. */
    public void setupViews() {
        Issue2 issue = issueId == null ? null : IssueManager.getInstance().get(issueId);
        if (issue == null) {
            Toast.makeText(getApplicationContext(), R.string.error_opening_issue, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(issue.getTitle());
        FontSizeHandler.ensureFontSizeFile();
        pageFragment.pager.setAdapter(new ArticlePagerAdapter(issue, this));
        BaseArticleListFragment list = (BaseArticleListFragment) getFragmentManager().findFragmentById(R.id.articleListFragment);
        list.articleList.setAdapter(new ArticleIndexAdapter(true, issue, this));
    }

    public void navigateUp() {
        finish();
    }
}
