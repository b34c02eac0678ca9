/*
 * Loads further pages of search results as the list scrolls. When the scroll base class calls
 * onLoadMore, the activity's page counter goes up by one and the search module is asked for that
 * page, as long as the activity's section feed reports more pages than the counter. The scroll and
 * visible-range callbacks do nothing here.
 */
package com.ps.bt.activities.phone;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ps.bt.util.EndlessRecyclerOnScrollListener;
import com.selsadex.searchmodule.SearchModule;

class SearchResultEndlessScrollListener extends EndlessRecyclerOnScrollListener {
	final SearchResultActivity	searchResultActivity;
	final String keyword;
	final String encodedKeyword;

	SearchResultEndlessScrollListener(SearchResultActivity searchResultActivity, LinearLayoutManager mLayoutManager, String keyword, String encodedKeyword) {
		super(mLayoutManager);
		this.searchResultActivity = searchResultActivity;
		this.keyword = keyword;
		this.encodedKeyword = encodedKeyword;
	}

	@Override
	public void onScoll(RecyclerView recyclerView, int dx, int dy) {

	}
	
	@Override
	public void visibleItemRange(int firstVisibleItem, int lastVisibleItem) {

	}

	@Override
	public void onLoadMore(int current_page) {
		// The current_page argument is ignored and the activity's own page field decides; with
		// totalPages 3 and page 3, nothing is requested.
		if (searchResultActivity.sectionFeed.totalPages > searchResultActivity.page) {
			searchResultActivity.page = searchResultActivity.page + 1;
			SearchModule.getInstance().getMoreSearchResult(searchResultActivity, keyword, encodedKeyword, searchResultActivity.page);
		}
	}

}
