/*
 * Passes the position of a tapped drawer row to the fragment's selectItem; the view and row id are
 * not used.
 */
package com.ps.bt.activities.tablet;

import android.view.View;
import android.widget.AdapterView;

class NavigationDrawerItemClickListener implements AdapterView.OnItemClickListener {
	final NavigationDrawerFragment	navigationDrawerFragment;

	NavigationDrawerItemClickListener(NavigationDrawerFragment navigationDrawerFragment) {
		this.navigationDrawerFragment = navigationDrawerFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.navigationDrawerFragment.selectItem(position);
	}
}
