/*
 * Unlike its sibling list fragments, carries a section id. newInstance stores it with the other
 * arguments, and createAdapter passes the inherited sectionId on to SectionAdapter. Refresh and
 * scroll go to SectionFragment$1 and SectionFragment$2, and showPage has the kept adapter insert
 * ads for the page.
 */
package com.ps.bt.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ps.bt.adapter.SectionAdapter;

/**
 * A section's article list in the drawer screen's pager, paged from the section feed.
 */
public class SectionFragment extends BTListFragment {
    SectionAdapter adapter;

    public static SectionFragment newInstance(String title, String feed, String defaultImage, String subSection, int sectionId) {
        SectionFragment fragment = new SectionFragment();
        fragment.setArguments(arguments(title, feed, defaultImage, subSection, sectionId));
        return fragment;
    }

    @Override
    RecyclerView.Adapter<?> createAdapter() {
        // Stored in the field so showPage can reach the adapter later.
        adapter = new SectionAdapter(getActivity(), articles, feed, title, defaultImage, subSection, sectionId, this);
        return adapter;
    }

    @Override
    SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) {
        return new SectionFragment$1(this, layout);
    }

    @Override
    RecyclerView.OnScrollListener scrollListener(LinearLayoutManager layoutManager) {
        return new SectionFragment$2(this, layoutManager);
    }

    @Override
    void showPage(int page) {
        adapter.insertAds(page);
    }
}
