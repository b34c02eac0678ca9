package com.ps.bt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ps.bt.R;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.Feed;
import com.ps.bt.request.BTFEED;
import com.ps.bt.request.DataHub;
import com.ps.bt.request.OnResponseListener;
import com.ps.bt.util.BTUtil;

import java.util.ArrayList;

/**
 * What the section list screens share: the section's arguments, the paged feed at
 * BTUtil.SECTION_URL, the articles the adapter lists and the list tag sent per page.
 */
public abstract class BTListFragment extends Fragment implements OnResponseListener {
    String title, feed, defaultImage, subSection;
    int sectionId;
    int page = 1;
    Feed sectionFeed = new Feed();
    final ArrayList<Article> articles = new ArrayList<Article>();
    boolean isLoading, isNewsRefreshing, isVideoOnScreen;
    public boolean isVisibleToUser;
    RecyclerView recyclerView;

    static Bundle arguments(String title, String feed, String defaultImage, String subSection, int sectionId) {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("FEED", feed);
        args.putString("DEFAULT_IMAGE", defaultImage);
        args.putString("SUB_SECTION", subSection);
        args.putInt("SECTION_ID", sectionId);
        return args;
    }

    abstract RecyclerView.Adapter<?> createAdapter();

    abstract SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout);

    abstract RecyclerView.OnScrollListener scrollListener(LinearLayoutManager layoutManager);

    /** Lists the articles of the page just read (with the ad rows of that page). */
    abstract void showPage(int page);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        title = args.getString("TITLE");
        feed = args.getString("FEED");
        defaultImage = args.getString("DEFAULT_IMAGE");
        subSection = args.getString("SUB_SECTION");
        sectionId = args.getInt("SECTION_ID");
        View view = inflater.inflate(R.layout.section_list_fragment, container, false);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(refreshListener(swipeRefreshLayout));
        recyclerView = (RecyclerView) view.findViewById(R.id.section_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(createAdapter());
        recyclerView.addOnScrollListener(scrollListener(layoutManager));
        DataHub.getInstance().addOnResponseListener(String.format(BTUtil.SECTION_URL, feed, page), this);
        DataHub.getInstance().getBTFeed(String.format(BTUtil.SECTION_URL, feed, page), getActivity(), BTFEED.SECTION, false, true);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onSuccess(BTFEED response, Object data) {
        sectionFeed = (Feed) data;
        if (isNewsRefreshing || page == 1) {
            articles.clear();
            isNewsRefreshing = false;
        }
        articles.addAll(sectionFeed.getArticles());
        isLoading = false;
        if (getActivity() == null) {
            return;
        }
        showPage(page);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (page == 1) {
            sendTag();
        }
    }

    @Override
    public void onFail(String errorMessage) {
        isLoading = false;
        isNewsRefreshing = false;
        if (getActivity() != null) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /** The list tag of the page shown. */
    void sendTag() {
        Intent listTag = new Intent("SEND_LIST_TAG");
        listTag.putExtra("LEVEL2", BTUtil.AT_LEVEL2ID_NEWS);
        listTag.putExtra("CHAPTER", subSection);
        if (subSection != null && !subSection.equals(title)) {
            listTag.putExtra("SUBCHAPTER", title);
        }
        listTag.putExtra("PAGENAME", title);
        listTag.putExtra("PAGE", String.valueOf(page));
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(listTag);
    }
}
