package com.valtalia.enews.activities.articleview;

import android.app.Fragment;

/** The article screen's article pages (its generated subclass ArticlePageFragment_ is not in the build yet). */
public abstract class ArticleActivity extends Fragment {
}
