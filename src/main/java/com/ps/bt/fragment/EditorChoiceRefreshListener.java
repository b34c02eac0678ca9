/*
 * Handles pull-to-refresh for EditorChoiceFragment by scheduling an EditorChoiceRefreshRunnable
 * 1500 ms later on the calling thread's Handler.
 */
package com.ps.bt.fragment;

import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class EditorChoiceRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final EditorChoiceFragment fragment;
    final SwipeRefreshLayout swipeRefreshLayout;
    EditorChoiceRefreshListener(EditorChoiceFragment fragment, SwipeRefreshLayout swipeRefreshLayout) {
        this.fragment = fragment;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    // SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new EditorChoiceRefreshRunnable(this), 1500);
    }
}
