/*
 * Dialog click listener that finishes the held AlertActivity on any press, ignoring which button
 * fired it.
 */
package com.selsadex.controller;

import android.content.DialogInterface;

class AlertActivityCloseListener implements DialogInterface.OnClickListener {
	final AlertActivity activity;

	AlertActivityCloseListener(AlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
