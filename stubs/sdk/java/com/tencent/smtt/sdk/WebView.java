// Stand-in for Tencent's X5 web view (com.tencent.smtt.sdk.WebView), a renderer: it hands everything on to an
// android.webkit.WebView it holds as its only child (getChildAt(0)).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
	private final android.webkit.WebView webView;
	private WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new android.webkit.WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public WebSettings getSettings() {
		if (settings == null) {
			settings = new WebSettings(webView.getSettings());
		}
		return settings;
	}

	public void setWebViewClient(final WebViewClient client) {
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}
		});
	}

	public void onResume() {
		webView.onResume();
	}

	public void onPause() {
		webView.onPause();
	}

	public void destroy() {
		webView.destroy();
	}
}
