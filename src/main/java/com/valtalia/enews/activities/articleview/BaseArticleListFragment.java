package com.valtalia.enews.activities.articleview;

import android.app.Fragment;
import android.widget.ExpandableListView;

/** The article screen's article list (its generated subclass ArticleListFragment_ binds it). */
public abstract class BaseArticleListFragment extends Fragment {

    public ExpandableListView articleList;
}
