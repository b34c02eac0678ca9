package com.selsadex.pdf;

import android.view.View;

/**
 * The cover page screen of the PDF module (a cover list as CoverFlowActivity), closed by its own
 * back button.
 */
public class CoverPageActivity extends CoverFlowActivity {

    @Override
    protected View.OnClickListener backListener() {
        return new CoverPageActivityBackListener(this);
    }
}
