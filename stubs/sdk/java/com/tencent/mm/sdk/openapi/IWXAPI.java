// Stand-in for WeChat's SDK (com.tencent.mm.sdk): the app's handle on the WeChat app of the device.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	/** The API level of the installed WeChat, 0 when WeChat is not installed. */
	int getWXAppSupportAPI();

	boolean registerApp(String appId);

	/** Hands the request to WeChat; false when WeChat is not installed or no app is registered. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer from the Intent that started a wxapi activity; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
