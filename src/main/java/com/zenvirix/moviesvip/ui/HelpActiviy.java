/*
 * Shows a help page in a web view whose address comes from the intent's "url" extra or, when that
 * is empty, from a background fetch keyed by the "type" extra. The fetch thread stores the address
 * in url and posts a GET_URL message carrying the response code. processHandlerMsg opens the page
 * on 100, reports failure on -1 and no data otherwise. The view stays hidden until a page finishes
 * and then fades in, and its resume, pause and destroy follow the activity's lifecycle.
 */
package com.zenvirix.moviesvip.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.SystemDataManger;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HelpActiviy extends HHBaseDataActivity {
	private WebView webView;
	/**
	 * Empty until set from the intent or the fetch; TextUtils.isEmpty treats a missing extra
	 * (null) the same as an empty one.
	 */
	private String url = "";

	@Override
	public void onPageLoad() {
		if (TextUtils.isEmpty(url)) {
			String type = getIntent().getStringExtra("type");
			getUrl(type);
		} else {
			showWeb();
		}
	}

	@Override
	public boolean initOnCreate() {
		String title = getIntent().getStringExtra("title");
		setPageTitle(title);
		url = getIntent().getStringExtra("url");
		changeLoadState(HHLoadState.SUCCESS);
		changeLoadState(HHLoadState.LOADING);
		return true;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.actiivty_help, null);
		webView = getViewByID(view, R.id.webView);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	private final int GET_URL = 10;

	private void getUrl(final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = SystemDataManger.getUrl(type);
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					// The field is written on this worker thread before the message below is sent,
					// so showWeb sees the new address when the message is handled.
					url = JsonParse.getResult(result, "result", "link_url");
				}
				Message msg = getHandler().obtainMessage();
				msg.what = GET_URL;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWeb() {
		final AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		webView.loadUrl(url);
		// Mode 0 is set only on API 21 and later, where the mixed-content setting exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(0);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVisibility(View.INVISIBLE);
		// onPageFinished runs again for each followed link, so every finished page sets the
		// success state and restarts the 800 ms fade.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				changeLoadState(HHLoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this same view, and returning true stops the default
				// handling.
				webView.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_URL:
			switch (msg.arg1) {
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				showWeb();
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		default:
			break;
		}
	}

}
