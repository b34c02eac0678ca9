/*
 * Reloads EditorChoiceFragment's first section page after a pull-to-refresh. It resets paging and
 * the display ad, then requests page 1 with the fragment as listener.
 */
package com.ps.bt.fragment;

import com.ps.bt.request.BTFEED;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;

class EditorChoiceRefreshRunnable implements Runnable {

    final EditorChoiceRefreshListener listener;

    EditorChoiceRefreshRunnable(EditorChoiceRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.isNewsRefreshing = true;
        // Resetting page to 1 restarts load-more paging from the top.
        listener.fragment.page = 1;

        if (listener.fragment.adapter.getDisplayAd() != null) {
            listener.fragment.adapter.resetDisplayAd();
        }

        DataHub.getInstance().addOnResponseListener(String.format(BTUtil.SECTION_URL, listener.fragment.feed, listener.fragment.page), listener.fragment);

        // The fourth argument is true here, whereas load-more passes false.
        DataHub.getInstance().getBTFeed(String.format(BTUtil.SECTION_URL, listener.fragment.feed, listener.fragment.page), listener.fragment.getActivity(), BTFEED.SECTION, true, true);
        // The spinner is hidden as soon as the request is issued, not when its response arrives.
        listener.swipeRefreshLayout.setRefreshing(false);

    }
}
