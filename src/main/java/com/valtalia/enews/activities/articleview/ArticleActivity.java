package com.valtalia.enews.activities.articleview;

import android.app.Fragment;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

/** The article screen's article pages (its generated subclass ArticlePageFragment_ binds the header and the pager). */
public abstract class ArticleActivity extends Fragment {

    public WebView articleHeader;
    public ViewPager pager;

    public void showPreviousPage() {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    public void showNextPage() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
