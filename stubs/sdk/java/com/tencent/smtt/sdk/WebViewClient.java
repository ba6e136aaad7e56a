// Stand-in for Tencent's X5 web view client (com.tencent.smtt.sdk.WebViewClient): the callbacks the X5 WebView
// stand-in passes on from android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

public class WebViewClient {
	/** Called when a page has loaded; nothing to do by default. */
	public void onPageFinished(WebView view, String url) {
	}

	/** Return true when the app handles the navigation itself; by default the web view loads it. */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
