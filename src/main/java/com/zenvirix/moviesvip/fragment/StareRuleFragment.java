/*
 * Shows the share rules page. A background thread asks the server for a link of type "5", and on
 * code 100 the link is loaded in a WebView. The WebView stays hidden until the page finishes, then
 * fades in over 800 ms. Resume, pause and destroy are passed on to the WebView. ShareFragment also
 * calls onPause and onResume directly when it switches tabs.
 */
package com.zenvirix.moviesvip.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huahan.hhbaseutils.frag.HHBaseDataFragment;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.SystemDataManger;

/**
 * 分享规则
 */
public class StareRuleFragment extends HHBaseDataFragment {
	private WebView webView;
	private String url = "";

	@Override
	public void onPageLoad() {
		getUrl();
	}
	
	@Override
	public boolean initOnCreate() {
		getBaseTopLayout().removeAllViews();
		changeLoadState(HHLoadState.SUCCESS);
		changeLoadState(HHLoadState.LOADING);
		return true;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_web_view,
				null);
		webView = getViewByID(view, R.id.webView);
		return view;
	}

	@Override
	public void initValues()

	{

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The WebView exists only after initView, so lifecycle calls made before that are skipped.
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
	
	/**
	 * GET_URL is only compared with msg.what in processHandlerMsg.
	 */
	private final int GET_URL = 10;
	
	private void getUrl() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String json = SystemDataManger.getUrl("5");
				int code = JsonParse.getResponceCode(json);
				// url is set only on code 100; otherwise it keeps its empty initial value and the
				// page is not shown.
				if (code == 100) {
					url = JsonParse.getResult(json, "result", "link_url");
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
		// fillAfter keeps the WebView fully opaque once the fade-in ends.
		final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		webView.loadUrl(url);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// The WebView is hidden while loading, so the loading view stays in front until
		// onPageFinished reveals it.
		webView.setVisibility(View.INVISIBLE);
		webView.setWebViewClient(new WebViewClient() {

			// Links clicked inside the page load in this same WebView and are not handed to
			// another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The load state turns to SUCCESS only when the page has finished, not when the
				// link arrives.
				changeLoadState(HHLoadState.SUCCESS);
				webView.setVisibility(View.VISIBLE);
				webView.setAnimation(animation);
				animation.start();
			}
		});
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_URL:
			// A code of -1 shows FAILED, 100 shows the page, and any other value shows NODATA.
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
		}
	}

}
