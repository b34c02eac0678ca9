package com.ps.bt.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of the older lists: reports each scroll and the visible rows, and asks for the
 * next page once the list is scrolled to within VISIBLE_THRESHOLD rows of its end (once per
 * growth of the list).
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager linearLayoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onScoll(recyclerView, dx, dy);
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        visibleItemRange(firstVisibleItem, linearLayoutManager.findLastVisibleItemPosition());

        int totalItemCount = linearLayoutManager.getItemCount();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && totalItemCount - recyclerView.getChildCount() <= firstVisibleItem + VISIBLE_THRESHOLD) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onScoll(RecyclerView recyclerView, int dx, int dy);

    public abstract void onLoadMore(int current_page);

    public abstract void visibleItemRange(int firstVisibleItem, int lastVisibleItem);
}
