/*
 * Tracks loading of the terms page. The progress dialog closes when loading ends or fails. The
 * activity's accept and reject buttons are enabled only when the page finishes and no error has
 * been reported.
 */
package com.selsadex.tncmodule;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class TncWebViewClient extends WebViewClient {
	 final TncActivity tncActivity;
	 final ProgressDialog progressDialog;

	/**
	 * Once set, this stays true for this client, so a later successful finish leaves the buttons
	 * disabled.
	 */
	private boolean isReceivedError = false;

	TncWebViewClient(TncActivity activity, ProgressDialog progressDialog) {
		this.tncActivity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (progressDialog.isShowing() && progressDialog != null) {
			progressDialog.dismiss();
		}
		// Disabling both buttons stops the user from answering terms that failed to load.
		tncActivity.mBtnAccept.setEnabled(false);
		tncActivity.mBtnReject.setEnabled(false);
		isReceivedError = true;
		Toast.makeText(tncActivity.getApplicationContext(),
				R.string.tnc_loading_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (progressDialog.isShowing() && progressDialog != null) {
			progressDialog.dismiss();
		}
		if (!isReceivedError) {
			tncActivity.mBtnAccept.setEnabled(true);
			tncActivity.mBtnReject.setEnabled(true);
		}

	}
}
