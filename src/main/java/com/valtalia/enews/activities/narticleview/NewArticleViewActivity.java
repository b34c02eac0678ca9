package com.valtalia.enews.activities.narticleview;

import android.view.View;

import com.valtalia.enews.R;

/**
 * The article screen with the issue's article list beside its article pages (its generated
 * subclass NewArticleViewActivity_ binds both fragments and the drawer item). It builds on the
 * article page screen: the same issue lookup, title, close and pages.
 */
public class NewArticleViewActivity extends NewArticlePageActivity {

    public ArticleListFragment articleListFragment;
    public NewArticlePageFragment articlePageFragment;

    @Override
    public void afterViews() {
        super.afterViews();
        if (issue != null && getSupportFragmentManager().findFragmentById(R.id.articleListFragment) == null) {
            articleListFragment = NewArticleListFragment_.newBuilder().setInit(issueId).build();
            getSupportFragmentManager().beginTransaction().replace(R.id.articleListFragment, articleListFragment).commit();
        }
    }

    /** The drawer item shows or hides the article list. */
    public void onDrawerMenuSelected() {
        View list = findViewById(R.id.articleListFragment);
        list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
