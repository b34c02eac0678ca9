package com.valtalia.enews.activities.articleview;

import android.app.Fragment;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import app.articleview.ArticlePagerAdapter;

/** The article screen's article pages (its generated subclass ArticlePageFragment_ binds the header and the pager). */
public abstract class ArticleActivity extends Fragment {

    public WebView articleHeader;
    public ViewPager pager;

    public void showPreviousPage() {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    /** LinkOverrideClient calls this after a font link: the pages load again at the new size. */
    public void onFontSizeChanged() {
        ((ArticlePagerAdapter) pager.getAdapter()).loadAllPages();
    }

    public void showNextPage() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
