/*
 * Callback pair kept in WebViewControl: one receives a font size string, the other a WebView to
 * act on.
 */
package com.ps.bt.activities.btwebview;

import android.webkit.WebView;

public interface WebViewControlListener {
	public void OnToggleFontSize(String fs);
	public void ShouldShowFullContent(WebView _w);
}
