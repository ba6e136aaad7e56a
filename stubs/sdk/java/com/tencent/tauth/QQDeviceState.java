// Stand-in for the QQ app (com.tencent.mobileqq) on the device and QQ's sign-in service, the other end of QQ's SDK
// (Tencent, UserInfo). Test-facing: a test installs QQ with the package manager, sets here who is signed in and
// what the user does, and plays QQ's sign-in screen with answer(request).
package com.tencent.tauth;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QQDeviceState {
	public static final String PACKAGE = "com.tencent.mobileqq";
	public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
	/** The account signed in on QQ (signIn); null: nobody, so sign-in comes back cancelled. */
	public static String openId;
	public static String nickName;
	public static String avatar;
	/** The user backs out of QQ's sign-in or share screen. */
	public static boolean userCancels;
	/** What was last shared, and whether to QZone (else to a QQ chat). */
	public static Bundle lastShare;
	public static boolean lastShareToQzone;
	/** Access tokens QQ issued: token -> {openId, nickName, avatar}. */
	private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();

	private QQDeviceState() {
	}

	public static void signIn(String openId, String nickName, String avatar) {
		QQDeviceState.openId = openId;
		QQDeviceState.nickName = nickName;
		QQDeviceState.avatar = avatar;
	}

	public static void reset() {
		signIn(null, null, null);
		userCancels = false;
		lastShare = null;
		lastShareToQzone = false;
		TOKENS.clear();
	}

	/**
	 * QQ's answer to the sign-in request the app started for a result (Tencent.login): RESULT_OK with the open id
	 * and a new access token, or RESULT_CANCELED when nobody is signed in or the user cancels. A test hands it back,
	 * e.g. shadowOf(activity).receiveResult(request, result.getResultCode(), result.getResultData()).
	 */
	public static Instrumentation.ActivityResult answer(Intent request) {
		if (openId == null || userCancels) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
		}
		String token = UUID.randomUUID().toString();
		TOKENS.put(token, new String[] { openId, nickName, avatar });
		Intent data = new Intent();
		data.putExtra("openid", openId);
		data.putExtra("access_token", token);
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	/** The profile QQ's service gives for an issued token of that open id, else null. */
	public static JSONObject userInfo(String openId, String token) {
		String[] account = token == null ? null : TOKENS.get(token);
		if (account == null || !account[0].equals(openId)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("ret", 0);
			json.put("nickname", account[1]);
			json.put("figureurl_qq_2", account[2]);
			return json;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** QQ receives a share; true when it goes through, false when the user cancels. */
	public static boolean share(Bundle params, boolean qzone) {
		lastShare = params;
		lastShareToQzone = qzone;
		return !userCancels;
	}
}
