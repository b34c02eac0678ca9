/*
 * Click handler, bound to a BTCoverPageActivity, that logs the tap and finishes that activity.
 */
package com.ps.bt.activities.pdf;

import android.util.Log;
import android.view.View;

class BTCoverPageActivity$1
        implements View.OnClickListener
{
    final BTCoverPageActivity activity;

    BTCoverPageActivity$1(BTCoverPageActivity coverPageActivity) {
        activity = coverPageActivity;
    }

    public void onClick(View v)
    {
        Log.d("ASL", "CLickedd backButton");
        activity.finish();
    }
}
