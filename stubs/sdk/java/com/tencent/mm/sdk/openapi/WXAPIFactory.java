// Stand-in for WeChat's SDK (com.tencent.mm.sdk): creates the IWXAPI. The WeChat app it talks to is
// com.tencent.mm.sdk.WXDeviceState; its answer comes back as an Intent to <app package>.wxapi.WXPayEntryActivity
// (pay) or <app package>.wxapi.WXEntryActivity (sign-in, share), as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.WXDeviceState;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context.getApplicationContext(), appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public int getWXAppSupportAPI() {
			return WXDeviceState.isInstalled(context) ? WXDeviceState.supportApi : 0;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return WXDeviceState.isInstalled(context);
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (appId == null || !WXDeviceState.isInstalled(context)) {
				return false;
			}
			BaseResp resp = WXDeviceState.answer(req);
			if (resp == null) {
				return false;
			}
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle bundle = intent == null ? null : intent.getExtras();
			if (bundle == null || !bundle.containsKey("wx_type")) {
				return false;
			}
			BaseResp resp;
			switch (bundle.getInt("wx_type")) {
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				resp = new PayResp();
				break;
			case ConstantsAPI.COMMAND_SENDAUTH:
				resp = new SendAuth.Resp();
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				resp = new SendMessageToWX.Resp();
				break;
			default:
				return false;
			}
			resp.fromBundle(bundle);
			handler.onResp(resp);
			return true;
		}
	}
}
