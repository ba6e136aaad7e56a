// Stand-in for QQ's SDK (com.tencent.connect.UserInfo): asks QQ's service for the signed-in user's profile. No QQ
// host is contacted: the QQ stand-in (com.tencent.tauth.QQDeviceState) answers for the tokens it issued.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQDeviceState;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	/** Answers on the main thread: {ret 0, nickname, figureurl_qq_2} or onError for a token QQ did not issue. */
	public void getUserInfo(final IUiListener listener) {
		final JSONObject info = QQDeviceState.userInfo(token.getOpenId(), token.getAccessToken());
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					listener.onError(new UiError(100016, "access token check failed"));
				} else {
					listener.onComplete(info);
				}
			}
		});
	}
}
