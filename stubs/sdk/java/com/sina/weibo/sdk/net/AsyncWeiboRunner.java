// Stand-in for Sina Weibo's SDK (com.sina.weibo.sdk.net.AsyncWeiboRunner): runs a Weibo request on a worker thread
// and answers on the main thread. No Weibo host is contacted: WeiboServiceState answers as the service.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;

import com.sina.weibo.sdk.WeiboServiceState;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
	private final Handler handler;

	public AsyncWeiboRunner(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void requestAsync(final String url, final WeiboParameters params, final String method,
			final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String response = WeiboServiceState.request(url, method, params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(response);
						}
					});
				} catch (final WeiboException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onWeiboException(e);
						}
					});
				}
			}
		}).start();
	}
}
