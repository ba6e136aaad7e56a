package com.zenvirix.moviesvip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.WXSnsService;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.imp.LoginImg;
import com.zenvirix.moviesvip.model.LoginType;
import com.zenvirix.moviesvip.model.ParmInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ and WeChat login. QQ: sign-in in the QQ app (its result comes back through
 * getAuthorizeResult), then the user's profile from QQ. WeChat: sign-in in the WeChat app (its
 * answer comes back through wxapi.WXEntryActivity to onWXLoginResp), then the code is exchanged
 * for the profile. Either ends in one LoginImg call on the main thread.
 */
public class OtherLoginUtils {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static OtherLoginUtils instence;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private LoginImg loginImg;
	private Tencent tencent;

	private OtherLoginUtils() {
	}

	public static OtherLoginUtils getInstence() {
		if (instence == null) {
			instence = new OtherLoginUtils();
		}
		return instence;
	}

	public void init(Activity activity, LoginImg loginImg) {
		this.activity = activity;
		this.loginImg = loginImg;
	}

	public static boolean isQQInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void thirdLogin(LoginType type) {
		if (type == LoginType.QQ) {
			if (!isQQInstalled(activity)) {
				loginImg.loginFaild(activity.getString(R.string.sdk_qq_not_installed));
				return;
			}
			tencent = Tencent.createInstance(QQ_APP_ID, activity);
			tencent.login(activity, "get_user_info");
		} else if (type == LoginType.Wechat) {
			if (!CommonUtils.checkWeChatInstalled(activity)) {
				loginImg.loginFaild(activity.getString(R.string.xian_an_zhuang_wechat));
				return;
			}
			IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
			api.registerApp(WX_APP_ID);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "moviesvip_login";
			api.sendReq(req);
		}
	}

	/**
	 * Hands an activity result to QQ; QQ's sign-in result then goes on to the profile request.
	 */
	public void getAuthorizeResult(int requestCode, int resultCode, Intent data) {
		if (tencent != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
		}
	}

	private final IUiListener qqLoginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			JSONObject json = (JSONObject) response;
			final String openId = json.optString("openid");
			tencent.setOpenId(openId);
			tencent.setAccessToken(json.optString("access_token"));
			new UserInfo(activity, tencent.getQQToken()).getUserInfo(new IUiListener() {
				@Override
				public void onComplete(Object response) {
					JSONObject info = (JSONObject) response;
					success(openId, info.optString("nickname"), info.optString("figureurl_qq_2"));
				}

				@Override
				public void onError(UiError error) {
					faild(error.errorMessage);
				}

				@Override
				public void onCancel() {
					cancel();
				}
			});
		}

		@Override
		public void onError(UiError error) {
			faild(error.errorMessage);
		}

		@Override
		public void onCancel() {
			cancel();
		}
	};

	/**
	 * WeChat's answer to the login request (from WXEntryActivity). On success the code is exchanged
	 * for the user's profile on a worker thread.
	 */
	public void onWXLoginResp(SendAuth.Resp resp) {
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			cancel();
			return;
		}
		final String code = resp.code;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject info = new JSONObject(WXSnsService.userInfo(code));
					if (info.has("errcode")) {
						faild(info.optString("errmsg"));
					} else {
						success(info.optString("openid"), info.optString("nickname"), info.optString("headimgurl"));
					}
				} catch (JSONException e) {
					faild(e.getMessage());
				}
			}
		}).start();
	}

	private void success(String openId, String nickName, String avatar) {
		final ParmInfo parmInfo = new ParmInfo();
		parmInfo.setOpenId(openId);
		parmInfo.setNickName(nickName);
		parmInfo.setAvatar(avatar);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loginImg != null) {
					loginImg.loginSuccess(parmInfo);
				}
			}
		});
	}

	private void faild(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loginImg != null) {
					loginImg.loginFaild(msg);
				}
			}
		});
	}

	private void cancel() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loginImg != null) {
					loginImg.loginCancel();
				}
			}
		});
	}

	/** Lets go of the login screen; answers arriving later are dropped. */
	public void onDestory() {
		activity = null;
		loginImg = null;
		tencent = null;
	}
}
