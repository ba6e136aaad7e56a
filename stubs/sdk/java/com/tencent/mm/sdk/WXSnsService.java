// Stand-in for WeChat's web service (the sns OAuth endpoints that turn a sign-in code into the user's open id,
// nick name and head image). No WeChat host is contacted: it answers from the codes the WeChat app stand-in
// (WXDeviceState) handed out. Call it off the main thread, as a web request.
package com.tencent.mm.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class WXSnsService {
	private WXSnsService() {
	}

	/**
	 * The user's profile as JSON {openid, nickname, headimgurl}; {errcode, errmsg} for an unknown or used code.
	 * A code works once.
	 */
	public static String userInfo(String code) {
		String[] account = code == null ? null : WXDeviceState.CODES.remove(code);
		try {
			JSONObject json = new JSONObject();
			if (account == null) {
				json.put("errcode", 40029);
				json.put("errmsg", "invalid code");
			} else {
				json.put("openid", account[0]);
				json.put("nickname", account[1]);
				json.put("headimgurl", account[2]);
			}
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
