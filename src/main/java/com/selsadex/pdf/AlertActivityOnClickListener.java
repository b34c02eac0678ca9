/*
 * Dialog click listener that finishes its AlertActivity for any button, since the which argument
 * is ignored.
 */
package com.selsadex.pdf;

import android.content.DialogInterface;

class AlertActivityOnClickListener implements DialogInterface.OnClickListener {

    final AlertActivity activity;

    AlertActivityOnClickListener(AlertActivity alertActivity) {
        activity = alertActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();

    }
}
