/*
 * Opens a widget's HTML file in a full-screen container. The screen closes at once if the path
 * extra is missing or empty, or if the file does not exist. Otherwise the web view is sized from
 * the width and height extras, which are given in dp. JavaScript is turned on and the page's
 * background colour comes from the embed-kit settings.
 */
package com.valtalia.enews.widget

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.valtalia.enews.settings.CCISettingsManager
import java.io.File

/**
 * Shows a page widget: the widget's HTML file from the downloaded issue, in a web view of the
 * widget's size (in dp; 0 fills the screen).
 */
class WidgetWebViewActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra(EXTRA_HTML_PATH)
        if (path.isNullOrEmpty() || !File(path).exists()) {
            finish()
            return
        }
        val density = resources.displayMetrics.density
        // Both sizes are read as Long, and an absent extra reads as 0. A value of 0 or less fills
        // the screen. Otherwise dp are multiplied by density, so a width of 300 at density 2.0
        // becomes 600 px.
        val width = intent.getLongExtra(widthKey(), 0L)
        val height = intent.getLongExtra(heightKey(), 0L)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.setBackgroundColor(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getWidgetViewBackgroundColour())
        val root = FrameLayout(this)
        root.addView(
            webView,
            FrameLayout.LayoutParams(
                if (width > 0) (width * density).toInt() else ViewGroup.LayoutParams.MATCH_PARENT,
                if (height > 0) (height * density).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        setContentView(root)
        // The file is loaded through its file: URI.
        webView.loadUrl(File(path).toURI().toString())
    }

    companion object {
        const val EXTRA_HTML_PATH = "extra_widget_html_path"

        @JvmStatic
        fun widthKey(): String = "extra_widget_width"

        @JvmStatic
        fun heightKey(): String = "extra_widget_height"
    }
}
