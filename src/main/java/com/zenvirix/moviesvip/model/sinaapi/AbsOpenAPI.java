package com.zenvirix.moviesvip.model.sinaapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Base of the Weibo open API calls: holds the app key and the user's access token and sends a
 * request with that token through Weibo's request runner. The answer reaches the listener on the
 * main thread.
 */
public abstract class AbsOpenAPI {
	protected Context mContext;
	protected String mAppKey;
	protected Oauth2AccessToken mAccessToken;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	protected void requestAsync(String url, WeiboParameters params, String method, RequestListener listener) {
		if (mAccessToken != null) {
			params.put("access_token", mAccessToken.getToken());
		}
		new AsyncWeiboRunner(mContext).requestAsync(url, params, method, listener);
	}
}
