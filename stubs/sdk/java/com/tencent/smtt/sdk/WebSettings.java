// Stand-in for Tencent's X5 web settings (com.tencent.smtt.sdk.WebSettings): hands on to android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setMixedContentMode(int mode) {
		settings.setMixedContentMode(mode);
	}
}
