/*
 * Plugs EditorChoiceAdapter into the shared list behaviour of BTListFragment. createAdapter builds
 * the adapter over the inherited articles, feed and section values, and the refresh and
 * endless-scroll listeners each get this fragment back to drive reloads and further pages. The
 * adapter is kept so showPage can have it insert ads for a loaded page.
 */
package com.ps.bt.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ps.bt.adapter.EditorChoiceAdapter;

/**
 * A section's article list in the drawer screen's pager, paged from the section feed.
 */
public class EditorChoiceFragment extends BTListFragment {
    EditorChoiceAdapter adapter;

    public static EditorChoiceFragment newInstance(String title, String feed, String defaultImage, String subSection) {
        EditorChoiceFragment fragment = new EditorChoiceFragment();
        // Passes 0 where SectionFragment passes its section id.
        fragment.setArguments(arguments(title, feed, defaultImage, subSection, 0));
        return fragment;
    }

    @Override
    RecyclerView.Adapter<?> createAdapter() {
        adapter = new EditorChoiceAdapter(getActivity(), articles, feed, title, defaultImage, subSection, this);
        return adapter;
    }

    @Override
    SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) {
        return new EditorChoiceRefreshListener(this, layout);
    }

    @Override
    RecyclerView.OnScrollListener scrollListener(LinearLayoutManager layoutManager) {
        return new EditorChoiceEndlessScrollListener(this, layoutManager);
    }

    @Override
    void showPage(int page) {
        // createAdapter must have run first, since adapter is assigned only there.
        adapter.insertAds(page);
    }
}
