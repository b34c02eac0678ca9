package com.ps.bt.activities.pdf;

import android.view.View;

import com.selsadex.pdf.CoverPageActivity;

/**
 * The app's e-paper entry screen (started by the drawer's e-paper entry through the PDF module):
 * the module's cover page, closed by its own back button.
 */
public class BTCoverPageActivity extends CoverPageActivity {

    @Override
    protected View.OnClickListener backListener() {
        return new BTCoverPageActivity$1(this);
    }
}
