/*
 * Shows a search's result list. It starts with the response the search module put in the intent
 * and appends every later response the module delivers to this screen. The scroll and refresh
 * listeners receive this screen, the keyword and its encoded form. Whatever page the module then
 * returns reaches OnGetSearchResponseSuccess and is added to the same list.
 */
package com.ps.bt.activities.phone;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ps.bt.R;
import com.ps.bt.adapter.SearchAdapter;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.Feed;
import com.selsadex.searchmodule.SearchModule;
import com.selsadex.searchmodule.callback.OnGetSearchResponseListener;
import com.selsadex.searchmodule.util.SearchModuleUtil;
import com.selsadex.searchmodule.VolleyErrorType;

import java.util.ArrayList;

/**
 * Results of a search the search module ran (its response in the intent); more pages come from
 * the module as the list nears its end, and a pull reloads page 1.
 */
public class SearchResultActivity extends AppCompatActivity implements OnGetSearchResponseListener {
    /**
     * Final, so the field and the adapter always refer to the same list; showPage only appends to
     * it.
     */
    final ArrayList<Article> articles = new ArrayList<Article>();
    /**
     * 1 when the intent has none; this class sets it only in onCreate.
     */
    int page;
    /**
     * The most recently parsed response, replaced on each showPage.
     */
    Feed sectionFeed;
    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_list_fragment);
        String keyword = getIntent().getStringExtra(SearchModuleUtil.KEY_INTENT_SEARCH_KEYWORD);
        String encodedKeyword = getIntent().getStringExtra(SearchModuleUtil.KEY_INTENT_SEARCH_ENCODEDKEYWORD);
        page = getIntent().getIntExtra(SearchModuleUtil.KEY_INTENT_SEARCH_PAGE, 1);
        setTitle(keyword);
        // Registered before any scroll or pull can ask for more pages, so their responses arrive
        // here.
        SearchModule.getInstance().setOnGetSearchResponseListener(this);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SearchResultRefreshListener(this, keyword, encodedKeyword, swipeRefreshLayout));
        RecyclerView list = (RecyclerView) findViewById(R.id.section_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new SearchAdapter(this, articles, null, keyword, "");
        list.setAdapter(adapter);
        list.addOnScrollListener(new SearchResultEndlessScrollListener(this, layoutManager, keyword, encodedKeyword));
        // The first page comes from the response already in the intent, with no new request.
        showPage(getIntent().getStringExtra(SearchModuleUtil.KEY_INTENT_SEARCH_RESPONSE));
    }

    private void showPage(String response) {
        // Gson parses the response into Feed. Its articles go after those already shown, so page
        // 2's results extend the list rather than replace it.
        sectionFeed = new Gson().fromJson(response, Feed.class);
        articles.addAll(sectionFeed.getArticles());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnGetSearchResponseSuccess(String response, String keyword, String encodedKeyword, int page) {
        // Every successful response is appended through showPage, whatever its page.
        showPage(response);
    }

    @Override
    public void OnGetSearchResponseError(VolleyError error, VolleyErrorType errorType) {
        // Shows the error type as text through String.valueOf, which gives "null" for a null type.
        Toast.makeText(this, String.valueOf(errorType), Toast.LENGTH_SHORT).show();
    }
}
