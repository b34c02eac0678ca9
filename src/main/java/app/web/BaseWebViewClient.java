package app.web;

import android.webkit.WebViewClient;

/**
 * Base of the reader's web view clients (the page views' clients route the reader's own links).
 */
public abstract class BaseWebViewClient extends WebViewClient {
}
