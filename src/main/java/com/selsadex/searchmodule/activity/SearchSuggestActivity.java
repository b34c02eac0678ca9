/*
 * Search screen that starts with the stored search history and, as the user types, swaps in
 * suggestions from the module's suggest URL. Each text change cancels the pending lookup. Below
 * the module's minimum length the history is shown again; otherwise getSuggestions runs after the
 * configured delay, and its answer is shown only if the field still holds the same text. Every
 * request goes through request, which checks the network, adds the basic-auth header and tags the
 * request with this screen so onDestroy can cancel it. Search and article responses are stored in
 * SearchModule and open the screens registered there.
 */
package com.selsadex.searchmodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.selsadex.searchmodule.R;
import com.selsadex.searchmodule.SearchModule;
import com.selsadex.searchmodule.VolleyErrorType;
import com.selsadex.searchmodule.adapter.SearchKeywordAdapter;
import com.selsadex.searchmodule.callback.OnDataSetChangedListener;
import com.selsadex.searchmodule.gson.KeywordSuggest;
import com.selsadex.searchmodule.model.SearchHistoryModuleDB;
import com.selsadex.searchmodule.util.SearchModuleUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The search screen: the search history, then type-ahead suggestions for the typed keyword; a
 * search opens the installed result screen, a suggestion the installed article screen.
 * URLs are the module's format strings (keyword, page / document id).
 */
public class SearchSuggestActivity extends Activity implements OnDataSetChangedListener {

    SearchKeywordAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place, never replaced.
     */
    private final List<KeywordSuggest> keywords = new ArrayList<KeywordSuggest>();
    /**
     * Posts to the main looper, so delayed suggestion lookups run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RequestQueue queue;
    /**
     * The last scheduled lookup; removeCallbacks needs this same instance to cancel it.
     */
    private Runnable pendingSuggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchmodule_activity_search);
        SearchModule.getInstance().setSearchSuggestActivity(this);
        // The adapter reports every change to the module's listener; this screen is the default one.
        if (SearchModule.getInstance().getOnDataSetChangedListener() == null) {
            SearchModule.getInstance().setOnDataSetChangedListener(this);
        }
        queue = Volley.newRequestQueue(this);
        // Before anything is typed, the list holds the whole search history.
        keywords.addAll(SearchHistoryModuleDB.getInstance().getSearchHistoryList());
        adapter = new SearchKeywordAdapter(this, keywords);
        ListView list = (ListView) findViewById(R.id.lv_keyword);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SearchSuggestItemClickListener(this));
        ((ImageButton) findViewById(R.id.ib_close)).setOnClickListener(new SearchSuggestCloseClickListener(this));
        EditText search = (EditText) findViewById(R.id.et_search);
        search.setOnEditorActionListener(new SearchSuggestEditorActionListener(this));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String text = s.toString();
                // Debounce: with a delay of 300 ms, typing "ab" and then "abc" 100 ms apart
                // cancels the "ab" lookup, so only "abc" is fetched, 300 ms after the last
                // keystroke.
                handler.removeCallbacks(pendingSuggest);
                // With a minimum of 3, "ab" shows the history again and schedules nothing.
                if (text.length() < SearchModule.getInstance().getMinKeyword()) {
                    showKeywords(SearchHistoryModuleDB.getInstance().getSearchHistoryList());
                    return;
                }
                pendingSuggest = new Runnable() {
                    @Override
                    public void run() {
                        getSuggestions(text);
                    }
                };
                handler.postDelayed(pendingSuggest, SearchModule.getInstance().getKeywordSuggestDelay());
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(pendingSuggest);
        // Cancels every request tagged with this screen, so no response reaches it after
        // destruction, then stops the queue that was made for it.
        queue.cancelAll(this);
        queue.stop();
        // Cleared only when this screen is the listener, which onCreate sets only if none was set,
        // so a listener set by the host stays.
        if (SearchModule.getInstance().getOnDataSetChangedListener() == this) {
            SearchModule.getInstance().onDataSetChangedListener = null;
        }
        super.onDestroy();
    }

    private void showKeywords(List<KeywordSuggest> list) {
        keywords.clear();
        keywords.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnDataSetChanged(int size) {
        // An empty list, whether history or suggestions, hides the list view.
        findViewById(R.id.lv_keyword).setVisibility(size == 0 ? View.GONE : View.VISIBLE);
    }

    void getSuggestions(final String keyword) {
        request(String.format(SearchModule.getInstance().getSearchSuggestAPIUrl(), encode(keyword)), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Gson gives null for an empty body, and that case shows an empty list.
                KeywordSuggest[] suggestions = new Gson().fromJson(response, KeywordSuggest[].class);
                // Late answers are dropped: a reply for "abc" that arrives after the user has
                // typed "abcd" is not shown, though the listener below still receives it.
                if (keyword.equals(((EditText) findViewById(R.id.et_search)).getText().toString())) {
                    showKeywords(suggestions == null ? new ArrayList<KeywordSuggest>() : Arrays.asList(suggestions));
                }
                if (SearchModule.getInstance().getOnSuggestResponseListener() != null) {
                    SearchModule.getInstance().getOnSuggestResponseListener().OnSuggestResponseSuccess(response, keyword, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (SearchModule.getInstance().getOnSuggestResponseListener() != null) {
                    SearchModule.getInstance().getOnSuggestResponseListener().OnSuggestResponseError(error, SearchModuleUtil.getVolleyErrorType(error));
                }
            }
        });
    }

    /** Searches the keyword and opens the result screen with the response. */
    void getSearchListResult(final String keyword, final int page) {
        final String encodedKeyword = encode(keyword);
        // The format string receives the encoded keyword first and the page number second, for
        // example "new+york" and 1.
        request(String.format(SearchModule.getInstance().getSearchAPIUrl(), encodedKeyword, page), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SearchModule.getInstance().setSearchResultResponse(response);
                if (SearchModule.getInstance().getOnSearchResponseListener() != null) {
                    SearchModule.getInstance().getOnSearchResponseListener().OnSearchResponseSuccess(response, keyword, encodedKeyword, page);
                }
                // The stored response and the listener are updated before the result screen
                // starts.
                open(SearchModule.getInstance().getSearchResultActivity(), response, keyword, encodedKeyword, page);
            }
        }, new SearchErrorListener());
    }

    /** Fetches the suggested article by its document id and opens the article screen. */
    void getSearchArticle(final String keyword, String articleId, final int page) {
        request(String.format(SearchModule.getInstance().getSearchArticleAPIUrl(), articleId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SearchModule.getInstance().setSearchResultResponse(response);
                // The article screen gets the same extras as the result screen, with the keyword
                // encoded here again.
                open(SearchModule.getInstance().getSearchArticleActivity(), response, keyword, encode(keyword), page);
            }
        }, new SearchErrorListener());
    }

    private void open(Class screen, String response, String keyword, String encodedKeyword, int page) {
        // If no screen is registered, the response is only stored and nothing opens.
        if (screen == null) {
            return;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra(SearchModuleUtil.KEY_INTENT_SEARCH_RESPONSE, response);
        intent.putExtra(SearchModuleUtil.KEY_INTENT_SEARCH_KEYWORD, keyword);
        intent.putExtra(SearchModuleUtil.KEY_INTENT_SEARCH_ENCODEDKEYWORD, encodedKeyword);
        intent.putExtra(SearchModuleUtil.KEY_INTENT_SEARCH_PAGE, page);
        startActivity(intent);
    }

    private void request(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // When offline, the error listener is called at once with a null error and nothing is
        // queued; SearchErrorListener reports that case as NetworkError.
        if (!SearchModuleUtil.isNetworkAvailable()) {
            errorListener.onErrorResponse(null);
            return;
        }
        StringRequest req = new StringRequest(url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the module's basic-auth header.
                return SearchModuleUtil.createBasicAuthHeader();
            }
        };
        // The tag lets onDestroy cancel all of this screen's requests at once.
        req.setTag(this);
        queue.add(req);
    }

    private static String encode(String keyword) {
        try {
            // URLEncoder turns "new york" into "new+york"; every Java platform must support UTF-8,
            // so the fallback to the raw keyword is there only for the checked exception.
            return URLEncoder.encode(keyword, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return keyword;
        }
    }

    private static class SearchErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Without a search listener, errors are dropped.
            if (SearchModule.getInstance().getOnSearchResponseListener() != null) {
                VolleyErrorType type = error == null ? VolleyErrorType.NetworkError : SearchModuleUtil.getVolleyErrorType(error);
                SearchModule.getInstance().getOnSearchResponseListener().OnSearchResponseError(error, type);
            }
        }
    }
}
