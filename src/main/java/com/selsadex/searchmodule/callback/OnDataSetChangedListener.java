package com.selsadex.searchmodule.callback;

/**
 * Receives the adapter's item count after each data change, e.g. to show or hide an empty state.
 */
public interface OnDataSetChangedListener {
   
    //adapter after data set changed 
    void OnDataSetChanged(int size);
}
