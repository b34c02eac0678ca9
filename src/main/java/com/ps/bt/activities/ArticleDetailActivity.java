/*
 * Pages through articles with a ViewPager, one page per article. The article list is the one
 * another screen left in DataHub, and the pager opens at the index in INITIAL_PAGE, or 0 when that
 * is absent.
 */
package com.ps.bt.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ps.bt.R;
import com.ps.bt.adapter.ArticleDetailAdapter;
import com.ps.bt.request.DataHub;

/**
 * The articles of the list that opened it (handed over through DataHub), one page each, starting
 * at the tapped one.
 */
public class ArticleDetailActivity extends AppCompatActivity {
    ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        Intent intent = getIntent();
        mPager = (ViewPager) findViewById(R.id.article_pager);
        // DataHub's list is read once, here. The section, detail-view, main-section and L2 extras
        // go to the adapter unchanged, null where absent.
        mPager.setAdapter(new ArticleDetailAdapter(getSupportFragmentManager(), this, DataHub.getInstance().getArticleList(),
                intent.getStringExtra("SECTION_NAME"), intent.getStringExtra("DETAIL_VIEW"),
                intent.getStringExtra("MAIN_SECTION_NAME"), intent.getStringExtra("L2")));
        // This comes after the adapter is set, because a ViewPager without an adapter ignores the
        // jump. Passing false moves straight to the page without the scroll animation.
        mPager.setCurrentItem(intent.getIntExtra("INITIAL_PAGE", 0), false);
    }
}
