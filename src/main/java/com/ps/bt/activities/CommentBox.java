/*
 * Shows an article's comments page in a full-screen WebView, titled with the article's title.
 */
package com.ps.bt.activities;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ps.bt.util.BTUtil;

/**
 * Readers' comments on an article: the comments page (BTUtil.COMMENT_URL) for the article's URL.
 */
public class CommentBox extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("ARTICLE_TITLE_KEY"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The WebViewClient keeps links from the comments page inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // COMMENT_URL is a format string. It is filled with the article id and then the article
        // URL, each percent-encoded by Uri.encode so they can sit inside the URL.
        webView.loadUrl(String.format(BTUtil.COMMENT_URL, Uri.encode(getIntent().getStringExtra("ARTICLE_ID_KEY")),
                Uri.encode(getIntent().getStringExtra("ARTICLE_URL_KEY"))));
    }
}
