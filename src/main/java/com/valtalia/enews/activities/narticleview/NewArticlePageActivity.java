package com.valtalia.enews.activities.narticleview;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.article.Issue2;

import c9.IssueManager;

import com.valtalia.enews.R;

/**
 * The article screen of an issue (its generated subclass NewArticlePageActivity_ reads issueId and
 * parentActivity from the intent). The issue comes from the issue store; an issue that is not
 * there closes the screen. Its frame shows the issue's article pages (NewArticlePageFragment_).
 */
public class NewArticlePageActivity extends AppCompatActivity {

    public String issueId;
    public String parentActivity;
    public Issue2 issue;

    /** Runs once the intent's extras are read. */
    public void afterExtras() {
        issue = issueId == null ? null : IssueManager.getInstance().get(issueId);
    }

    /** Runs once the content view is set. */
    public void afterViews() {
        if (issue == null) {
            Toast.makeText(getApplicationContext(), R.string.error_opening_issue, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(issue.getTitle());
        if (getSupportFragmentManager().findFragmentById(R.id.articlePageFragment) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.articlePageFragment, NewArticlePageFragment_.newBuilder().setIssueId(issueId).build())
                    .commit();
        }
    }
}
