/*
 * Handles the keyboard search action on the suggest screen. A keyword at least as long as the
 * module's minimum is saved to search history and then searched from page 1 on the activity.
 */
package com.selsadex.searchmodule.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selsadex.searchmodule.SearchModule;
import com.selsadex.searchmodule.model.SearchHistoryModuleDB;

class SearchSuggestEditorActionListener implements TextView.OnEditorActionListener {
    final SearchSuggestActivity activity;

    SearchSuggestEditorActionListener(SearchSuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) 
            {
               String searchText = v.getText().toString() ;
               
               // With the default minimum of 3, "ab" is skipped, while "abc" is saved and
               // searched.
               if(searchText.length()>=SearchModule.getInstance().getMinKeyword()) {
                    //save keyword
                    SearchHistoryModuleDB.getInstance().saveSearchHistory(searchText);
                    
                    activity.getSearchListResult(searchText, 1); 
               }
               
               // True is returned for the search action even when the keyword is too short, so the
               // action counts as handled. Any other action returns false and gets default
               // handling.
               return true;
            }
            return false;
    }
}
