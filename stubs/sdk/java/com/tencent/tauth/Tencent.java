// Stand-in for QQ's SDK (com.tencent.tauth.Tencent): sign-in and share through the QQ app of the device
// (QQDeviceState). Sign-in starts QQ for a result, as QQ does; the result comes back to the app's
// onActivityResult, which hands it to onActivityResultData. A share is answered by QQ on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final int REQUEST_LOGIN = 11101;
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken) {
		token.setAccessToken(accessToken);
	}

	/** Opens QQ's sign-in for a result (request code REQUEST_LOGIN). */
	public void login(Activity activity, String scope) {
		Intent intent = new Intent(QQDeviceState.ACTION_LOGIN);
		intent.setPackage(QQDeviceState.PACKAGE);
		intent.putExtra("app_id", token.getAppId());
		intent.putExtra("scope", scope);
		activity.startActivityForResult(intent, REQUEST_LOGIN);
	}

	/**
	 * Reads QQ's sign-in result: onComplete with {ret 0, openid, access_token}, or onCancel. False when the result
	 * is not QQ's.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return true;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("ret", 0);
			json.put("openid", data.getStringExtra("openid"));
			json.put("access_token", data.getStringExtra("access_token"));
			listener.onComplete(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, false, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, true, listener);
	}

	private void share(Activity activity, Bundle params, boolean qzone, final IUiListener listener) {
		final boolean shared = QQDeviceState.share(params, qzone);
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shared) {
					listener.onComplete(new JSONObject());
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
