/*
 * Process-wide registry that pairs, under one integer key, a WebViewControlListener with its
 * WebView; getInstance creates the single instance on first call. Through these methods, adding
 * under an existing key replaces both entries and removing clears both, so the two maps keep the
 * same keys.
 */
package com.ps.bt.activities.btwebview;

import android.webkit.WebView;

import java.util.HashMap;

public class WebViewControl {
	public static WebViewControl instance = null;
	
	public HashMap<Integer, WebViewControlListener> webViewControlListener = new HashMap<Integer, WebViewControlListener>();
	public HashMap<Integer, WebView> cacheWebView = new HashMap<Integer, WebView>();
	
	
	public static WebViewControl getInstance() {
		if (instance == null) {
			instance = new WebViewControl();
		}
		return instance;
	}
	
	public void addWebViewControlListener(WebViewControlListener l, WebView _webView, int key) {
		webViewControlListener.put(key, l);
		cacheWebView.put(key, _webView);
	}
	
	public WebViewControlListener getWebViewControlListenerByKey(int key) {
		return webViewControlListener.get(key);
	}
	
	public void removeWebViewControl(int key) {
		webViewControlListener.remove(key);
		cacheWebView.remove(key);
	}


	/**
	 * Both getters return the live maps held in the fields, so changes made by callers alter the
	 * registry.
	 */
	public HashMap<Integer, WebViewControlListener> getWebViewControlListener() {
		return webViewControlListener;
	}

	public HashMap<Integer, WebView> getCacheWebView() {
		return cacheWebView;
	}

}
