/*
 * Shows one web page under a title, both taken from the launching intent: EXTRA_TITLE fills the
 * title text and EXTRA_URL is loaded into the web view.
 */
package com.selsadex.module.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.selsadex.settingmodule.R;

/**
 * Shows a settings row's page (help, terms, about, ...) inside the app.
 */
public class WebActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsweb);
        ((TextView) findViewById(R.id.txt_settings_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = (WebView) findViewById(R.id.settings_webview);
        // Set before loadUrl, so the client already receives the callbacks of the first page load.
        webView.setWebViewClient(new WebActivityWebViewClient(this));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
