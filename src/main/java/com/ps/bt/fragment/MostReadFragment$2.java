/*
 * Drives paging and ad playback for the most-read list as it scrolls. onLoadMore requests the next
 * section page, but only when no load is in flight and pages remain. It uses the fragment's shared
 * page, isLoading and sectionFeed state. visibleItemRange plays or stops the adapter's display ad
 * depending on whether position 2 is on screen.
 */
package com.ps.bt.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ps.bt.request.BTFEED;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.EndlessRecyclerOnScrollListener;

class MostReadFragment$2 extends EndlessRecyclerOnScrollListener {
    final/* synthetic */MostReadFragment fragment;

    MostReadFragment$2(MostReadFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    public void onLoadMore(int currentPage) {
        if (!fragment.isLoading) {
            // page is incremented before the bound check. With totalPages 3, a call at page 3
            // moves page to 4 and sends no request.
            fragment.page++;
            if (fragment.page <= fragment.sectionFeed.totalPages) {
                // isLoading is set here and never cleared in this class, so later scroll callbacks
                // skip loading until something else resets it.
                fragment.isLoading = true;
                DataHub.getInstance().addOnResponseListener(
                        String.format(BTUtil.SECTION_URL, fragment.feed, fragment.page), fragment);
                DataHub.getInstance()
                        .getBTFeed(String.format(BTUtil.SECTION_URL, fragment.feed, fragment.page), fragment.getActivity(), BTFEED.SECTION,
                                false, true);
                // A tag is sent only when a page request actually goes out.
                fragment.sendTag();
            }
        }
    }

    /**
     * Scroll deltas are ignored.
     */
    public void onScoll(RecyclerView recyclerView, int dx, int dy) {}

    public void visibleItemRange(int first, int last) {
        // Ad state is left untouched while the fragment is not visible to the user.
        if (fragment.isVisibleToUser) {
            // position 2 holds the display ad
            if ((first <= 2)
                    && (2 <= last)) {
                // Reached when the inclusive range covers position 2, for example first 0 and last
                // 2. isVideoOnScreen is set even when there is no ad.
                if (fragment.adapter.getDisplayAd() != null) {
                    fragment.adapter.getDisplayAd().play();
                }
                fragment.isVideoOnScreen = true;
                return;
            }
            // Otherwise, for example first 3 and last 8, the ad is stopped and isVideoOnScreen is
            // cleared.
            if (fragment.adapter.getDisplayAd() != null) {
                fragment.adapter.getDisplayAd().stop();
            }
            fragment.isVideoOnScreen = false;
        }
    }
}
