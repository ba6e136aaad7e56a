// Stand-in for WeChat's SDK (com.tencent.mm.sdk): receives the WeChat app's answer in IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
