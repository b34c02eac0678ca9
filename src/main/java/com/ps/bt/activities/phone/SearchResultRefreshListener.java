/*
 * Handles pull-to-refresh on the search results. After a 1500 ms delay it empties the activity's
 * article list, sets the page counter back to 1, asks the search module for that page and hides
 * the refresh indicator. The endless scroll listener reads and advances the same page field, so it
 * continues from 1 afterwards.
 */
package com.ps.bt.activities.phone;

import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsadex.searchmodule.SearchModule;

class SearchResultRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final String		keyword;
	final String		encodedKeyword;
	final SwipeRefreshLayout	swipeRefreshLayout;
	final SearchResultActivity	searchResultActivity;

	SearchResultRefreshListener(SearchResultActivity searchResultActivity, final String keyword, final String encodedKeyword,
			final SwipeRefreshLayout swipeRefreshLayout) {
		this.searchResultActivity = searchResultActivity;
		this.keyword = keyword;
		this.encodedKeyword = encodedKeyword;
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	@Override
	public void onRefresh() {
		// Reload the results from the first page after a short delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				searchResultActivity.articles.clear();
				searchResultActivity.page = 1;
				SearchModule.getInstance().getMoreSearchResult(SearchResultRefreshListener.this.searchResultActivity, keyword,
						encodedKeyword, searchResultActivity.page);
				// This runs as soon as the request call returns, not when its results arrive.
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 1500);
	}

}
