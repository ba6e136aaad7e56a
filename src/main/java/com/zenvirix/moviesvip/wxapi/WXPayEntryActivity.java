package com.zenvirix.moviesvip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvirix.moviesvip.utils.OtherLoginUtils;

/**
 * WeChat starts this screen with the answer to a payment. It tells the paying screen
 * (AccountRechargeActivity's PayReceiver) by local broadcast: meet_pay_state_success,
 * meet_pay_state_cancel or meet_pay_state_failed, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, OtherLoginUtils.WX_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String action;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			action = "meet_pay_state_success";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			action = "meet_pay_state_cancel";
		} else {
			action = "meet_pay_state_failed";
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
		finish();
	}
}
