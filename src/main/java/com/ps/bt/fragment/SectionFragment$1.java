/*
 * Handles the swipe-to-refresh gesture by scheduling the real reload, SectionFragment$1$1, on this
 * thread's looper.
 */
package com.ps.bt.fragment;

import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SectionFragment$1 implements SwipeRefreshLayout.OnRefreshListener {
    final/* synthetic */SectionFragment fragment;
    final/* synthetic */SwipeRefreshLayout swipeRefreshLayout;

    SectionFragment$1(SectionFragment fragment, SwipeRefreshLayout swipeRefreshLayout) { this.fragment = fragment;this.swipeRefreshLayout = swipeRefreshLayout; }

    /**
     * The reload runs after 1500 ms, and the spinner keeps showing until the reload clears it.
     */
    public void onRefresh() { new Handler().postDelayed(new SectionFragment$1$1(this), 1500L); }
}
