/*
 * Closes the SettingsListView it was built with when the view it is attached to is clicked.
 */
package com.selsadex.module.settings;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final SettingsListView listView;

    FinishOnClickListener(SettingsListView listView)
    {
        this.listView = listView;
    }

    @Override
    public void onClick(View v)
    {
        listView.finish();
    }
}
