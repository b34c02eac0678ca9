/*
 * Drives paging and ad playback for an EditorChoiceFragment's list by reading and writing the
 * fragment's fields directly. Loading more requests the next section page through DataHub, while
 * scroll-range updates start or stop the adapter's display ad.
 */
package com.ps.bt.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ps.bt.request.BTFEED;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.EndlessRecyclerOnScrollListener;

class EditorChoiceEndlessScrollListener extends EndlessRecyclerOnScrollListener {
    final EditorChoiceFragment fragment;
    EditorChoiceEndlessScrollListener(EditorChoiceFragment fragment, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onScoll(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onLoadMore(int current_page) {
        // isLoading blocks overlapping requests until the fragment clears it.
        if (fragment.isLoading) {
            return;
        }
        // The page is advanced before the bound check. For example, with totalPages 3 and page 3,
        // page becomes 4 and nothing is requested.
        fragment.page++;

        if (fragment.page <= fragment.sectionFeed.totalPages) {
            fragment.isLoading = true;
            // The listener is registered under the exact page URL before requesting, so the
            // fragment receives that page's response.
            DataHub.getInstance().addOnResponseListener(String.format(BTUtil.SECTION_URL, fragment.feed, fragment.page), fragment);
            DataHub.getInstance().getBTFeed(String.format(BTUtil.SECTION_URL, fragment.feed, fragment.page), fragment.getActivity(), BTFEED.SECTION, false, true);
            fragment.sendTag();
        }
    }

    @Override
    public void visibleItemRange(int firstVisibleItem, int lastVisibleItem) {
//          firstVisibleItem - position of the first visible view.
//          lastVisibleItem -  position of the last visible view.
        if (!fragment.isVisibleToUser) {
            return;
        }
        //if the mVideo ad is the one in view, play it
        if ((firstVisibleItem <= 2) && (2 <= lastVisibleItem)) {
            if (fragment.adapter.getDisplayAd() != null) {
                fragment.adapter.getDisplayAd().play();
            }
            fragment.isVideoOnScreen = true;
        } else {
            if (fragment.adapter.getDisplayAd() != null) {
                fragment.adapter.getDisplayAd().stop();
            }
            fragment.isVideoOnScreen = false;
        }
    }
}
