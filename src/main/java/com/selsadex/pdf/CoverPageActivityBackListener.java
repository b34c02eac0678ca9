/*
 * Click handler for the CoverPageActivity back control: writes a debug log line, then finishes
 * that activity.
 */
package com.selsadex.pdf;

import android.util.Log;
import android.view.View;

class CoverPageActivityBackListener implements View.OnClickListener {
    final CoverPageActivity activity;

    CoverPageActivityBackListener(CoverPageActivity coverPageActivity) {
        activity = coverPageActivity;
    }

    @Override
    public void onClick(View v) {
        Log.d("ASL", "CLickedd backButton");

        activity.finish();

    }
}
