/*
 * Supplies one detail fragment per article to a view pager. The detailView string picks the
 * fragment type: "PARALLAX_FRAGMENT" gives an ArticleDetailFragment tagged with chapter, section
 * keyword and searchL2, and any other value gives an InfoGraphicDetailFragment tagged without
 * searchL2. Each fragment gets the pager position, the article's detail object and the section
 * keyword in its argument bundle. The page count is the size of the list passed in, which is held
 * directly rather than copied.
 */
package com.ps.bt.adapter;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ps.bt.fragment.ArticleDetailFragment;
import com.ps.bt.fragment.InfoGraphicDetailFragment;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;

import java.util.ArrayList;

public class ArticleDetailAdapter extends FragmentPagerAdapter {

    private Activity         activity;
    public String            sectionKeyword;
    public String            mainSectionForTaggingAsChapter;
    private String           searchL2;
    public String            detailView;
    public ArrayList<Article> articles;

    public ArticleDetailAdapter(FragmentManager fm, Activity act, ArrayList<Article> art, String sectionKeyword, String detailView, String mainSectionForTaggingAsChapter, String searchL2) {
        super(fm);
        this.articles = art;
        this.activity = act;
        this.mainSectionForTaggingAsChapter = mainSectionForTaggingAsChapter;
        this.searchL2 = searchL2;
        this.sectionKeyword = sectionKeyword;
        this.detailView = detailView;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // detailView must not be null because equals is called on it; an unknown value falls
        // through to the infographic fragment.
        if (detailView.equals("PARALLAX_FRAGMENT")) {
            fragment = new ArticleDetailFragment();
            ((ArticleDetailFragment) fragment).setChapterAndSubchapter(mainSectionForTaggingAsChapter, sectionKeyword, searchL2);
        } else {
            fragment = new InfoGraphicDetailFragment();
            ((InfoGraphicDetailFragment) fragment).setChapterAndSubchapter(mainSectionForTaggingAsChapter, sectionKeyword);
        }

        // position indexes articles directly, so it must be below getCount.
        ArticleDetail articleDetail = articles.get(position).getArticleDetail();
        Bundle args = new Bundle();
        args.putInt("PAGER_POSITION", position);
        args.putSerializable("ARTICLE_DETAIL", articleDetail);
        args.putString("ARTICLE_DETAIL_SECTIONKEYWORD", sectionKeyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

}
