package com.valtalia.enews.activities.nadview

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.valtalia.enews.reader.ReaderActivity

/**
 * An ad opened from a reader page: the ad's callback URL (EXTRA_URL_CCI_CALLBACK) shown in a web
 * view. A missing URL closes the screen.
 */
class AdActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(ReaderActivity.EXTRA_URL_CCI_CALLBACK)
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(url)
    }
}
