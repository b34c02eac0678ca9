package com.selsadex.tncmodule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Shows the terms and conditions page given in the intent's "URL" extra. Accept stores the
 * accepted flag and tells the module's listener; reject tells the listener with this screen.
 * With "isWithoutReject" the reject button is hidden. The buttons are enabled once the page
 * has loaded without error (TncWebViewClient).
 */
public class TncActivity extends Activity implements View.OnClickListener {

	Button mBtnAccept;
	Button mBtnReject;
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tnc);
		mBtnAccept = (Button) findViewById(R.id.btnAccept);
		mBtnReject = (Button) findViewById(R.id.btnReject);
		mBtnAccept.setEnabled(false);
		mBtnReject.setEnabled(false);
		mBtnAccept.setOnClickListener(this);
		mBtnReject.setOnClickListener(this);
		if (getIntent().getBooleanExtra("isWithoutReject", false)) {
			mBtnReject.setVisibility(View.GONE);
		}
		ProgressDialog progressDialog = new ProgressDialog(this);
		mProgressDialog = progressDialog;
		progressDialog.setMessage(getString(R.string.loading_please_wait_));
		progressDialog.show();
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new TncWebViewClient(this, progressDialog));
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnAccept) {
			TncModule.getInstance().write(getApplicationContext(), "isTCAccepted", true);
			TncModule.getInstance().onAcceptTermsAndConditions();
			finish();
		} else {
			TncModule.getInstance().onRejectTermsAndConditions(this);
		}
	}
}
