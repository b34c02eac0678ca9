/*
 * Handles a tap on a suggest list row. The row's keyword is always saved to history. A history row
 * then runs a keyword search from page 1, while a suggestion row opens its article by document id.
 */
package com.selsadex.searchmodule.activity;

import android.view.View;
import android.widget.AdapterView;

import com.selsadex.searchmodule.model.SearchHistoryModuleDB;

class SearchSuggestItemClickListener implements AdapterView.OnItemClickListener {
    final SearchSuggestActivity activity;

    SearchSuggestItemClickListener(SearchSuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View arg1, int pos, long id) 
    {
        String selectedKeyword = activity.adapter.getItem(pos).text;
        String articleId = activity.adapter.getItem(pos).documentid;
        boolean isHistory = activity.adapter.getItem(pos).isHistory; 
        
        //save keyword 
        SearchHistoryModuleDB.getInstance().saveSearchHistory(selectedKeyword);
        
        // Only the follow-up call depends on where the row came from. The history save above runs
        // for both kinds of row.
        if(isHistory) {
           activity.getSearchListResult(selectedKeyword, 1); 
        } else {
           activity.getSearchArticle(selectedKeyword, articleId, 1); 
        } 
        
    }
}
