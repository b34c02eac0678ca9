/*
 * Back button listener for CoverFlowActivity that logs the click under a debug tag and then
 * finishes the activity.
 */
package com.selsadex.pdf;

import android.util.Log;
import android.view.View;

class CoverFlowActivityBackListener implements View.OnClickListener {
    final CoverFlowActivity activity;

    CoverFlowActivityBackListener(CoverFlowActivity coverFlowActivity) {
        activity = coverFlowActivity;
    }

    @Override
    public void onClick(View v) {
        Log.d("Method", "CLickedd backButton");

        activity.finish();
    }
}
