/*
 * Click listener that finishes its PdfUrlActivity when the bound view is tapped.
 */
package com.selsadex.pdf;

import android.view.View;

class PdfUrlActivityBackListener implements View.OnClickListener {
    final PdfUrlActivity activity;

    PdfUrlActivityBackListener(PdfUrlActivity pdfUrlActivity) {
        activity = pdfUrlActivity;
    }

    @Override public void onClick(View v) {
        activity.finish();
    }
}
