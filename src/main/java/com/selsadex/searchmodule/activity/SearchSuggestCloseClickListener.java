/*
 * Closes the search suggest screen: each click on the attached view finishes the activity given to
 * the constructor.
 */
package com.selsadex.searchmodule.activity;

import android.view.View;

class SearchSuggestCloseClickListener implements View.OnClickListener {
    final SearchSuggestActivity activity;

    SearchSuggestCloseClickListener(SearchSuggestActivity activity) {
        this.activity = activity;
    }
  
    @Override
    public void onClick(View v) {
         activity.finish();
    }
}
