// Stand-in for the WeChat app (com.tencent.mm) on the device, the other end of WeChat's SDK (IWXAPI). Test-facing:
// a test installs WeChat with the package manager and sets here who is signed in and what the user does.
package com.tencent.mm.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WXDeviceState {
	public static final String PACKAGE = "com.tencent.mm";
	/** API level the installed WeChat reports (getWXAppSupportAPI); WeChat pay needs 570425345 or more. */
	public static int supportApi;
	/** The account signed in on WeChat (signIn); null: nobody, so a sign-in request comes back cancelled. */
	public static String openId;
	public static String nickName;
	public static String avatar;
	/** The user backs out of WeChat's sign-in or share screen. */
	public static boolean userCancels;
	/** How a payment ends: cancelled unless a test sets BaseResp.ErrCode.ERR_OK (paid) or another code (failed). */
	public static int payErrCode;
	/** The last request WeChat received. */
	public static BaseReq lastReq;
	/** Sign-in codes handed out and not yet exchanged: code -> {openId, nickName, avatar}. */
	static final Map<String, String[]> CODES = new ConcurrentHashMap<>();

	static {
		reset();
	}

	private WXDeviceState() {
	}

	public static void signIn(String openId, String nickName, String avatar) {
		WXDeviceState.openId = openId;
		WXDeviceState.nickName = nickName;
		WXDeviceState.avatar = avatar;
	}

	public static void reset() {
		supportApi = 570425345;
		signIn(null, null, null);
		userCancels = false;
		payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		lastReq = null;
		CODES.clear();
	}

	public static boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** What WeChat answers to a request, from the state above; null for a request it does not know. */
	public static BaseResp answer(BaseReq req) {
		lastReq = req;
		if (req instanceof PayReq) {
			PayResp resp = new PayResp();
			resp.errCode = payErrCode;
			resp.prepayId = ((PayReq) req).prepayId;
			return resp;
		}
		if (req instanceof SendAuth.Req) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.state = ((SendAuth.Req) req).state;
			if (openId == null || userCancels) {
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			} else {
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.code = UUID.randomUUID().toString();
				CODES.put(resp.code, new String[] { openId, nickName, avatar });
			}
			return resp;
		}
		if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = userCancels ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
			return resp;
		}
		return null;
	}
}
