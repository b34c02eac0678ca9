/*
 * Backs a list with MostReadAdapter on top of BTListFragment, which asks this class for its
 * adapter, refresh listener and scroll listener. MostReadFragment$1 and MostReadFragment$2 are
 * handed this fragment plus the swipe layout or the layout manager.
 */
package com.ps.bt.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ps.bt.adapter.MostReadAdapter;

/**
 * A section's article list in the drawer screen's pager, paged from the section feed.
 */
public class MostReadFragment extends BTListFragment {
    MostReadAdapter adapter;

    public static MostReadFragment newInstance(String title, String feed, String defaultImage, String subSection) {
        MostReadFragment fragment = new MostReadFragment();
        // The section id is fixed at 0 here.
        fragment.setArguments(arguments(title, feed, defaultImage, subSection, 0));
        return fragment;
    }

    @Override
    RecyclerView.Adapter<?> createAdapter() {
        adapter = new MostReadAdapter(getActivity(), articles, feed, title, defaultImage, subSection, this);
        return adapter;
    }

    @Override
    SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) {
        return new MostReadFragment$1(this, layout);
    }

    @Override
    RecyclerView.OnScrollListener scrollListener(LinearLayoutManager layoutManager) {
        return new MostReadFragment$2(this, layoutManager);
    }

    @Override
    void showPage(int page) {
        // The adapter must already exist; it is assigned only in createAdapter.
        adapter.insertAds(page);
    }
}
