/*
 * Runs the delayed pull-to-refresh for the infographic list. It resets paging to the first page
 * and clears any display ad. It then registers the fragment and requests page one of the section
 * feed.
 */
package com.ps.bt.fragment;

import com.ps.bt.request.BTFEED;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;

class InfoGraphicFragment$1$1 implements Runnable {
    final/* synthetic */InfoGraphicFragment$1 listener;

    InfoGraphicFragment$1$1(InfoGraphicFragment$1 listener) { this.listener = listener; }

    public void run() {
        this.listener.fragment.isNewsRefreshing = true;
        // Page 1 is the start of the feed, and InfoGraphicFragment$2.onLoadMore counts up from
        // here.
        this.listener.fragment.page = 1;
        if (this.listener.fragment.adapter.getDisplayAd() != null) {
            this.listener.fragment.adapter.resetDisplayAd();
        }
        // The fragment is registered under the same formatted URL that the fetch below uses.
        DataHub.getInstance().addOnResponseListener(
                String.format(BTUtil.SECTION_URL, this.listener.fragment.feed, this.listener.fragment.page), this.listener.fragment);
        DataHub.getInstance()
                .getBTFeed(String.format(BTUtil.SECTION_URL, this.listener.fragment.feed, this.listener.fragment.page), this.listener.fragment.getActivity(),
                        BTFEED.SECTION, true, true);
        // The spinner is cleared once the request is issued, without waiting for the response.
        this.listener.swipeRefreshLayout.setRefreshing(false);
    }
}
