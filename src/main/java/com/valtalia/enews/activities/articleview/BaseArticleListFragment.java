package com.valtalia.enews.activities.articleview;

import android.app.Fragment;

/** The article screen's article list (its generated subclass ArticleListFragment_ is not in the build yet). */
public abstract class BaseArticleListFragment extends Fragment {
}
